package app.lighting

import app.stylebase.StyleSourceInfo

class AmbientLight2(private val lightId: String) :
    StyleSourceInfo(),
    AudioFocusRequest {
    override fun getLightId(): String {
        return lightId
    }

    /**
     * Every instance reports "ambient", whatever lightId it was built with.
     */
    override fun getKind(): String {
        return "ambient"
    }
}
