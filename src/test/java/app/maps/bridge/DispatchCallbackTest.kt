/*
 * Checks that DispatchCallback, built from a kind and a single handler lambda, routes each kind's
 * callback method to that handler with the expected label and argument. The got helper captures
 * whatever the handler receives for one call, so each assertion compares a label-to-value pair.
 * Some callback methods also appear under more than one kind, such as kind 5.
 */
package app.maps.bridge

import com.mapbox.bindgen.Expected
import com.mapbox.maps.*
import com.mapbox.maps.interactions.FeatureState
import org.junit.Assert.assertEquals
import org.junit.Test

// Stand-in handlers pass (name to input). `i`: see MapboxPluginTest.
class DispatchCallbackTest {
    private fun got(kind: Int, call: DispatchCallback<Any?>.() -> Unit): Any? {
        var got: Any? = null
        DispatchCallback<Any?>(kind) { got = it }.call()
        return got
    }

    @Test
    fun everyKindForwardsToItsHandler() {
        val p = "GoogleDeviceLocationProvider."
        for ((k, h) in listOf(3 to p + "d", 4 to p + "j", 5 to p + "c", 6 to p + "i", 7 to "LazyEngine.a",
                8 to "GoogleActivityRecognition.b"))
            assertEquals(h to 0, got(k) { onSuccess(0) })
        // Kinds 9 and 10 return their pair from invoke itself; the handler lambda here does
        // nothing.
        assertEquals(listOf("a" to 0, "e" to 0), listOf(9, 10).map { DispatchCallback<Any?>(it) {}.invoke(0) })
        val m = "MapInterfaceController."
        val r = Expected<String, Int>(null, 1)
        // An empty label stands for the MapboxOptionsController label, shared by kinds 0, 15 and
        // 16; kinds 11 to 14 and 17 to 21 pair with the MapInterfaceController letters in the
        // order given.
        for ((k, h) in mapOf(1 to "SnapshotterController.b", 15 to "", 16 to "", 0 to "") +
                listOf(11, 12, 13, 14, 17, 18, 19, 20, 21).zip("emjhnlpbc".map { m + it }))
            assertEquals((h.ifEmpty { "MapboxOptionsController.a" }) to r, got(k) { run(r) })
        val s = StyleManager()
        val x = MapLoadingError("x")
        val style = "StyleController."
        // The label depends on whether run also gets an error: kind 23 gives f without one and c
        // with one, and kind 24 gives g without and e with.
        assertEquals(listOf(style + "f" to s, style + "g" to s, style + "e" to (s to x), style + "c" to (s to x)),
            listOf(got(23) { run(s) }, got(24) { run(s) }, got(24) { run(s, x) }, got(23) { run(s, x) }))
        val state = FeatureState.Builder().build()
        assertEquals(listOf(m + "g" to state, m + "o" to listOf(1), "SnapshotterController.a" to (null to "m")),
            listOf(got(5) { onFeatureState(state) }, got(5) { onQueryRenderedFeatures(listOf(1)) },
                got(5) { onSnapshotResult(null, "m") }))
    }
}
