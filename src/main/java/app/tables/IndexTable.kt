package app.tables

/** Sorted int [keys] with their [values]; only the first `values.size` keys are in use. */
class IndexTable(val keys: IntArray, val values: List<Any?>)
