@file:JvmName("IndexSearch")

package app.util

import app.tables.IndexTable

/**
 * Searches the first `values.size` keys for `i + 1` and returns its index,
 * or the insertion point when it is not present.
 */
fun IndexTable.findIndex(i: Int): Int {
    val index = keys.binarySearch(i + 1, 0, values.size)
    // A miss returns -(insertion point)-1, so inv() turns -3 into 2.
    return if (index >= 0) index else index.inv()
}
