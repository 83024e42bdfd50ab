// Stand-in for an identity-credential callback binder (identity.IdentityCallback): sent to the service,
// which answers through it; holds the source to complete.
package identity

import android.os.Binder
import tasks.CompletionSource

class IdentityCallback(val kind: Int, val source: CompletionSource) : Binder()
