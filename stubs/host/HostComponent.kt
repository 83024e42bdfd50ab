// Stand-in for a hosting component (host.HostComponent).
package host

interface HostComponent
