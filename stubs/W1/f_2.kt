// Stand-in for an obfuscated Play services Tasks listener (W1, com.google.android.gms.tasks.OnSuccessListener).
package W1

/** Given the result of a successful task. */
interface f_2 {
	fun f(result: Any?)
}
