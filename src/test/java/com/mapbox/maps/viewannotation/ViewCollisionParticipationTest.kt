/*
 * Checks that the mbxViewAnnotationCollisionBox extension property keeps its flag in the view's
 * R.id.collisionBox tag. It reads false when no tag is set and true after being set to true. Once
 * the tag holds anything other than true, such as the string "yes", it reads false again.
 */
package com.mapbox.maps.viewannotation

import android.view.View
import com.mapbox.maps.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ViewCollisionParticipationTest {
    @Test
    fun flagInTag() {
        val view = View(RuntimeEnvironment.getApplication())
        assertFalse(view.mbxViewAnnotationCollisionBox)
        view.mbxViewAnnotationCollisionBox = true
        assertEquals(true, view.getTag(R.id.collisionBox))
        assertTrue(view.mbxViewAnnotationCollisionBox)
        view.setTag(R.id.collisionBox, "yes")
        assertFalse(view.mbxViewAnnotationCollisionBox)
    }
}
