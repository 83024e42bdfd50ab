package style.source

import property.EventMessage

internal object PropertyFormatter : (EventMessage) -> String {

    /**
     * Renders one property as "id = value" for Source.toString.
     */
    override fun invoke(propertyValue: EventMessage): String {
        return when (val value = propertyValue) {
            else -> "${value.id} = ${value.value}"
        }
    }
}
