// Stand-in for an obfuscated androidx.fragment class (androidx.fragment.app.m_2), a kind of h0_2.
package androidx.fragment.app

class m_2 : h0_2()
