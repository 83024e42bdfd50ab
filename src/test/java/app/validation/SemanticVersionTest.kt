/*
 * Checks that SemanticVersion compares each number as a number, so 1.0.10 follows 1.0.2. The
 * prerelease tag is ignored by comparison and equality but shown after a hyphen in toString.
 */
package app.validation

import org.junit.Assert.assertEquals
import org.junit.Test

class SemanticVersionTest {
    private fun v(major: Int, minor: Int, patch: Int, pre: String = "") = SemanticVersion(major, minor, patch, pre)

    @Test
    fun ordersByNumbers() {
        val sorted = listOf(v(1, 0, 10), v(0, 9, 9), v(1, 2, 0), v(1, 0, 2)).sorted()
        assertEquals(listOf("0.9.9", "1.0.2", "1.0.10", "1.2.0"), sorted.map { it.toString() })
        assertEquals(0, v(1, 0, 0, "beta").compareTo(v(1, 0, 0)))
        assertEquals(v(1, 0, 0), v(1, 0, 0, "beta"))
        assertEquals("1.2.3-rc1", v(1, 2, 3, "rc1").toString())
    }
}
