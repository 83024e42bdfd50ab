package style.source

import com.mapbox.bindgen.Value
import org.junit.Assert.*
import org.junit.Test
import property.EventMessage

class SourceTest {
    @Test
    fun describes() {
        val source = object : Source("s1") {}
        assertEquals(Value(hashMapOf("type" to Value("geojson"))), source.sourceValue)
        assertTrue(source.toString().startsWith("[sourceId = s1, type = geojson"))
    }

    @Test
    fun formatsAndMakesMaps() {
        assertEquals("id = x", PropertyFormatter(EventMessage("id", "x")))
        assertTrue(HashMapFactory().isEmpty())
        assertNotSame(HashMapFactory(), HashMapFactory())
    }
}
