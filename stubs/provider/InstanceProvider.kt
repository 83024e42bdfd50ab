// Stand-in for an instance provider (provider.InstanceProvider).
package provider

interface InstanceProvider {
	fun get(): Any
}
