// Stand-in for a Play services client (service.ServiceClient).
package service

class ServiceClient(val service: Any)
