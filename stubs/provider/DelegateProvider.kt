// Stand-in for a provider of a module's delegate (provider.DelegateProvider).
package provider

fun interface DelegateProvider {
	fun get(): Any?
}
