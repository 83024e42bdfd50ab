// Stand-in for a remote callback binder (remote.RemoteCallback): sent to the service, which answers
// through it; holds the source to complete and the request it answers.
package remote

import android.os.Binder
import tasks.CompletionSource

class RemoteCallback(val kind: Int, val source: CompletionSource, val request: RemoteRequest) : Binder()
