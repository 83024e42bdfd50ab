// Stand-in for a remote call run with a client and a completion source (api.RemoteInvocation).
package api

interface RemoteInvocation {
	fun accept(client: Any?, completion: Any?)
}
