// Stand-in for Mapbox's style source info (info): a source's id and type.
package info

class StyleSourceInfo(val id: String, val type: String)
