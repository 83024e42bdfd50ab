// Stand-in for a delegate bound to a hosting component (host.HostDelegate).
package host

class HostDelegate(val host: HostComponent)
