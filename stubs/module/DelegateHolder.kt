// Stand-in for a module instance wrapping its delegate (module.DelegateHolder).
package module

class DelegateHolder(val delegate: Delegate)
