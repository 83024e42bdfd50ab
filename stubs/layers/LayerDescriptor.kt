// Stand-in for a style layer's description (layers): its id, its type and its source, if any.
package layers

class LayerDescriptor(val layerId: String, val layerType: String, val sourceId: String?)
