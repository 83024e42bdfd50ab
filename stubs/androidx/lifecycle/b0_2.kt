// Stand-in for an obfuscated androidx.lifecycle owner type (b0_2): an owner that O_2.e keeps state for.
package androidx.lifecycle

open class b0_2
