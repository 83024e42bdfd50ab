// Stand-in for the origin of a pending platform call (calls.CallSource).
package calls

interface CallSource
