// Stand-in for a module's delegate (module.Delegate).
package module

interface Delegate
