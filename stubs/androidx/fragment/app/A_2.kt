// Stand-in for an obfuscated androidx.fragment lifecycle owner (androidx.fragment.app.A_2).
package androidx.fragment.app

import activity.LifecycleOwnerLike

class A_2 : LifecycleOwnerLike()
