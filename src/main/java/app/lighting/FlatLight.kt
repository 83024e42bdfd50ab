/*
 * Flat light source that reports the id given at construction and the fixed kind "flat".
 */
package app.lighting

import app.stylebase.StyleSourceInfo

class FlatLight(private val lightId: String) :
    StyleSourceInfo(),
    FlatLightSource {
    override fun getLightId(): String {
        return lightId
    }

    override fun getKind(): String {
        return "flat"
    }
}
