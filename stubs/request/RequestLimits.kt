// Stand-in for a credential request's limits (request.RequestLimits): four values whose meaning the
// caller does not show, kept in the order given.
package request

class RequestLimits(val first: Int, val second: Int, val third: Int, val flag: Boolean)
