// Stand-in for a style property value (app.styleprops): a property's name and its value.
package app.styleprops

import app.stylenames.StyleName

class PropertyValue(val name: String, val value: StyleName)
