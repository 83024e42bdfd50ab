// Stand-in for a play-services sign-in-intent controller (signinintent.CredentialRequest; not
// request.CredentialRequest): the calling context and the extras for the hidden activity.
package signinintent

import android.content.Context
import android.os.Bundle

class CredentialRequest(val context: Context, val extras: Bundle?)
