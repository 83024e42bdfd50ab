/*
 * Checks VersionUtils.isTiramisuOrLater against patched Build.VERSION fields: SDK 32 passes only
 * with codename "Tiramisu" or "Baklava", not "REL" or "S", and SDK 31 fails even as "Tiramisu".
 */
package sdk.version

import android.os.Build
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers.setStaticField

@RunWith(RobolectricTestRunner::class)
class VersionUtilsTest {
    @Test
    fun bySdkThenCodename() {
        assertTrue(VersionUtils.isTiramisuOrLater())
        val cases = listOf(32 to "REL", 32 to "Tiramisu", 32 to "Baklava", 32 to "S", 31 to "Tiramisu")
        assertEquals(listOf(false, true, true, false, false), cases.map { (sdk, codename) ->
            setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
            setStaticField(Build.VERSION::class.java, "CODENAME", codename)
            VersionUtils.isTiramisuOrLater()
        })
    }
}
