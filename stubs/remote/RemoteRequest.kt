// Stand-in for a request to a remote service (remote.RemoteRequest), named by its key.
package remote

class RemoteRequest(val key: String?)
