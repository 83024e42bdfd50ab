// Stand-in for a projection name (app.stylenames), such as mercator or globe; only passed along.
package app.stylenames

class StyleName
