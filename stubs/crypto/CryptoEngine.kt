// Stand-in for a crypto engine factory (crypto.CryptoEngine): gets an algorithm's instance from a
// given provider.
package crypto

import java.security.Provider

fun interface CryptoEngine {
	/** The instance of [algorithm] from [provider]; throws when the provider lacks it. */
	fun getInstance(algorithm: String, provider: Provider): Any
}
