// Stand-in for a value loader run off the main thread (support.OfferSource).
package support

fun interface OfferSource {
	fun load(): Any?
}
