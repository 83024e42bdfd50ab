/*
 * Renders a property as "id = value"; for example, a type property holding geojson becomes "type =
 * geojson".
 */
package style.source

import property.PropertyValue

internal object PropertyFormatter : (PropertyValue) -> String {

    override fun invoke(propertyValue: PropertyValue): String {
        return when (val value = propertyValue) {
            else -> "${value.id} = ${value.value}"
        }
    }
}
