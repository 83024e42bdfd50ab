// Stand-in for an animator that drives an inner animator (animation).
package animation

import android.animation.Animator
import android.animation.ValueAnimator

/** An animator of its own, plus the [innerAnimator] it drives. */
class RunningAnimator(val innerAnimator: Animator) : ValueAnimator()
