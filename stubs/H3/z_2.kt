// Stand-in for Mapbox's MapAnimationOptions (obfuscated H3.z_2): who runs a camera animation, and how.
package H3

class z_2(val owner: String?, val duration: Long?, val startDelay: Long?, val interpolator: Any?)
