/*
 * Ambient light source that reports the id given at construction and the fixed kind "ambient".
 */
package app.lighting

import app.stylebase.StyleSourceInfo

class AmbientLight(private val lightId: String) :
    StyleSourceInfo(),
    AmbientLightSource {
    override fun getLightId(): String {
        return lightId
    }

    override fun getKind(): String {
        return "ambient"
    }
}
