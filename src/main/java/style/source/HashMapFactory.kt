/*
 * Returns a new empty HashMap on each call, for use as a lazy initializer.
 */
package style.source

internal object HashMapFactory: () -> HashMap<String, Any> {

    override fun invoke(): HashMap<String, Any> {
        return HashMap<String, Any>()
    }
}
