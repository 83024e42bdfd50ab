// Stand-in for an engine-choosing strategy (crypto.EngineSelector).
package crypto

import java.security.GeneralSecurityException

interface EngineSelector {
	/** A cipher for [algorithm] from the preferred provider that has it. */
	@Throws(GeneralSecurityException::class)
	fun getCipher(algorithm: String): Any
}
