// Stand-in for a credential call's failed outcome (results.Outcome).
package results

class Outcome
