// Stand-in for credentials-play-services-auth's HiddenActivity
// (androidx.credentials.playservices.controllers.identityauth): the activity that runs a sign-in flow.
package androidx.credentials.playservices.controllers.identityauth

import android.app.Activity

class HiddenActivity : Activity()
