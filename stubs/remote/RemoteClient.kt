// Stand-in for a Play services client (remote.RemoteClient).
package remote

class RemoteClient(val service: Any)
