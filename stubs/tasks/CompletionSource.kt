// Stand-in for a Tasks completion source (tasks.CompletionSource): the same type as TaskCallback.
package tasks

typealias CompletionSource = TaskCallback
