// Stand-in for an obfuscated Play services Tasks listener (W1, com.google.android.gms.tasks.OnCompleteListener).
package W1

/** Told when a task completes. */
interface d_2 {
	fun i(task: j_2)
}
