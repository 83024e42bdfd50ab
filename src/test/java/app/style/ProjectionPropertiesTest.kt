package app.style

import app.stylenames.StyleName
import org.junit.Assert.*
import org.junit.Test

class ProjectionPropertiesTest {
    @Test
    fun storesName() {
        val name = StyleName()
        val properties = ProjectionProperties(name).properties
        assertEquals(setOf("name"), properties.keys)
        assertSame(name, properties.getValue("name").value)
    }
}
