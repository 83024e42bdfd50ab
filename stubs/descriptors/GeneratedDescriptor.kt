// Stand-in for a kotlinx.serialization generated class descriptor (descriptors.GeneratedDescriptor):
// a serial name, and the names and descriptors of its elements.
package descriptors

class GeneratedDescriptor(
	private val serialName: String,
	val elementNames: List<String> = emptyList(),
	private val elements: List<GeneratedDescriptor> = emptyList(),
) {
	fun serialName(): String = serialName

	fun elementDescriptor(index: Int): GeneratedDescriptor = elements[index]
}
