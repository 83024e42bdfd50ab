/*
 * Checks that a bare Source subclass describes itself as a geojson source, both in its value and
 * in toString.
 */
package style.source

import com.mapbox.bindgen.Value
import org.junit.Assert.*
import org.junit.Test

class SourceTest {
    @Test
    fun describes() {
        val source = object : Source("s1") {}
        assertEquals(Value(hashMapOf("type" to Value("geojson"))), source.sourceValue)
        assertTrue(source.toString().startsWith("[sourceId = s1, type = geojson"))
    }
}
