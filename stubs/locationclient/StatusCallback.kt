// Stand-in for a location status callback binder (locationclient.StatusCallback): sent to the
// service, which answers through it; holds the source to complete.
package locationclient

import android.os.Binder
import tasks.CompletionSource

class StatusCallback(val listener: Any?, val source: CompletionSource) : Binder()
