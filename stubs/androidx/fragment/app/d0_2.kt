// Stand-in for an obfuscated androidx.fragment result type (androidx.fragment.app.d0_2).
package androidx.fragment.app

class d0_2
