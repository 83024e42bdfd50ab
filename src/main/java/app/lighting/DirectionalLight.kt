/*
 * Directional light source that reports the id given at construction and the fixed kind
 * "directional".
 */
package app.lighting

import app.stylebase.StyleSourceInfo

class DirectionalLight(private val lightId: String) :
    StyleSourceInfo(),
    DirectionalLightSource {
    override fun getLightId(): String {
        return lightId
    }

    override fun getKind(): String {
        return "directional"
    }
}
