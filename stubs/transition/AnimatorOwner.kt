// Stand-in for a transition that owns an animator set (transition).
package transition

import android.animation.AnimatorSet

class AnimatorOwner(var animatorSet: AnimatorSet?)
