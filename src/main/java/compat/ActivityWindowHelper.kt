package compat

import android.app.Activity

/** Lock-screen window behaviour of an activity, API 27 and up. */
object ActivityWindowHelper {
    fun showWhenLocked(activity: Activity) = activity.setShowWhenLocked(true)

    fun turnScreenOn(activity: Activity) = activity.setTurnScreenOn(true)
}
