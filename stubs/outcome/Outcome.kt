// Stand-in for a credentials flow outcome (outcome.Outcome); not results.Outcome.
package outcome

class Outcome
