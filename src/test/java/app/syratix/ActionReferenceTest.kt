/*
 * Checks that ActionReference kinds 4, 5 and 6 test the current thread, by running each kind on a
 * thread with a chosen name.
 */
package app.syratix

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActionReferenceTest {
    private fun on(thread: String, kind: Int): Any? {
        var result: Any? = null
        // join waits for the thread to finish, so result is set before it is read.
        Thread({ result = ActionReference(kind)() }, thread).apply { start(); join() }
        return result
    }

    @Test
    fun kindsCheckTheThread() {
        val bg = "Firebase Background Thread #1"
        val block = "Firebase Blocking Thread #2"
        // Kind 4 is true only on the background-named thread and kind 5 only on the blocking one;
        // kind 6 is true on thread x but false on the test's own thread.
        assertEquals(listOf(true, false, true, false, true, false),
            listOf(on(bg, 4), on(block, 4), on(block, 5), on(bg, 5), on("x", 6), ActionReference(6)()))
    }
}
