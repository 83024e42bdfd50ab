/*
 * Reads platform version data: on load it queries several SDK extension versions, and
 * isTiramisuOrLater reports API 33 or a pre-release build whose codename sorts at or after
 * Tiramisu.
 */
package sdk.version

import android.os.Build
import android.os.ext.SdkExtensions
import java.util.Locale

object VersionUtils {
    @JvmField
    val ZERO = 0

    init {
        // SdkExtensions exists only from API 30 (R), hence the same guard before each query.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(30)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(31)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(33)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(1_000_000)
        }
    }

    @JvmStatic
    fun isTiramisuOrLater(): Boolean {
        // Final builds decide by number alone; only API 32 and later builds whose codename is not
        // REL take the codename path.
        return if (Build.VERSION.SDK_INT >= 33) {
            true
        } else if (Build.VERSION.SDK_INT >= 32 && "REL" != Build.VERSION.CODENAME) {
            // Pre-release build: only the BAKLAVA codename maps to a version number,
            // otherwise the codenames are compared alphabetically
            val sdkVersionInt: Int? =
                if (Build.VERSION.CODENAME.uppercase(Locale.ROOT) == "BAKLAVA") 0 else null
            val tiramisuVersionInt: Int? =
                if ("Tiramisu".uppercase(Locale.ROOT) == "BAKLAVA") 0 else null
            if (tiramisuVersionInt != null && sdkVersionInt != null) {
                sdkVersionInt >= tiramisuVersionInt
            } else if (tiramisuVersionInt == null && sdkVersionInt == null) {
                // Uppercased names compare alphabetically: a codename of UpsideDownCake gives
                // UPSIDEDOWNCAKE, which sorts after TIRAMISU, so the result is true.
                Build.VERSION.CODENAME.uppercase(Locale.ROOT) >=
                        "Tiramisu".uppercase(Locale.ROOT)
            } else {
                // Only a BAKLAVA codename gets here, and it gives true.
                sdkVersionInt != null
            }
        } else {
            false
        }
    }
}
