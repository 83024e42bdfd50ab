package app.lighting

import org.junit.Assert.assertEquals
import org.junit.Test

class AmbientLight2Test {
    @Test
    fun idAndKind() {
        val a: AudioFocusRequest = AmbientLight2("a")
        val d: DirectionalLightSource = DirectionalLight2("d")
        val f: FlatLightSource = FlatLight2("f")
        assertEquals(
            listOf("a", "ambient", "d", "directional", "f", "flat"),
            listOf(a.getLightId(), a.getKind(), d.getLightId(), d.getKind(), f.getLightId(), f.getKind())
        )
    }
}
