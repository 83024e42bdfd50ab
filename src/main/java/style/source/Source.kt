/*
 * Represents a style source by its id, with lazily built properties that can be exported as a map
 * Value. The properties start from SourceValueFactory case 0, which holds only type = geojson.
 * sourceValue and toString both read that same map, while options are kept in a separate lazy map.
 */
package style.source

import com.mapbox.bindgen.Value
import com.mapbox.maps.MapboxStyleManager
import property.PropertyValue

abstract class Source(sourceId: String) {

    val sourceId: String

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var styleManager: MapboxStyleManager

    /**
     * Source's properties.
     */
    protected val sourceProperties = lazy(SourceValueFactory(0, this))

    /**
     * Source's options.
     */
    internal val sourceOptions = lazy(HashMapFactory)

    /**
     * Source constructor.
     * @param sourceId of the source
     */
    init {
        this.sourceId = sourceId
    }

    val sourceValue: Value
        get() {
            val sourcePropertiesValue = HashMap<String, Value>()
            @Suppress("UNCHECKED_CAST")
            for (sourceProperty in (sourceProperties.value as HashMap<String, PropertyValue>).values) {
                // Each entry is keyed by the property's own id, so the default map yields {type:
                // "geojson"}.
                sourcePropertiesValue[sourceProperty.id] = sourceProperty.value
            }
            return Value(sourcePropertiesValue)
        }

    @Suppress("UNCHECKED_CAST")
    override fun toString() =
        "[sourceId = $sourceId, ${(sourceProperties.value as HashMap<String, PropertyValue>).values.joinToString(transform = PropertyFormatter)}}]"
}
