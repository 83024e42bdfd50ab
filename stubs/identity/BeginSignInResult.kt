// Stand-in for play-services-auth's BeginSignInResult (identity.BeginSignInResult).
package identity

import android.app.PendingIntent

class BeginSignInResult(val pendingIntent: PendingIntent)
