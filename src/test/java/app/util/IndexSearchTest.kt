/*
 * Checks that findIndex returns the position of the first key greater than the query: with keys 2,
 * 4, 6, 8, a query of 4 gives 2 and 7 gives 3.
 */
package app.util

import app.tables.IndexTable
import org.junit.Assert.assertEquals
import org.junit.Test

class IndexSearchTest {
    @Test
    fun findsNextKey() {
        val table = IndexTable(intArrayOf(2, 4, 6, 8), listOf("a", "b", "c"))
        assertEquals(listOf(0, 0, 1, 2, 2, 3), listOf(0, 1, 3, 4, 5, 7).map { table.findIndex(it) })
    }
}
