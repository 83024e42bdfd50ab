// Stand-in for an activity result (result.ActivityResultData): its code and data.
package result

import android.content.Intent

class ActivityResultData(val resultCode: Int, val data: Intent?)
