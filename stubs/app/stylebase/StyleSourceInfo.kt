// Stand-in for the base class of the style lights (app.stylebase).
package app.stylebase

open class StyleSourceInfo
