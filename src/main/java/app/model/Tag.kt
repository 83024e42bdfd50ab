/*
 * Holds one string as a data class compared by value.
 */
package app.model

data class Tag(val tag: String)
