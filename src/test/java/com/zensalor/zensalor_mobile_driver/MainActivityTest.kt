/*
 * Checks that bringing up the Dart side makes its app the activity in MainActivity.activityRef,
 * registers SyraTixPlugin and marks the app visible in SyraTixManager. It also checks that the
 * channels answer known and unknown methods, and that going to the background clears the visible
 * flag.
 */
package com.zensalor.zensalor_mobile_driver

import app.maps.bridge.MessageApi
import app.syratix.SyraTixManager
import app.syratix.SyraTixPlugin
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  @Test
  fun startRegistersThePluginsAndReportsVisibility() {
    val dart = DartSide()
    try {
      assertTrue(SyraTixManager.inAppVisible)
      assertSame(dart.app.get(), MainActivity.activityRef?.get())
      assertTrue(SyraTixPlugin.instance != null)
      // False means the trip_location channel handles updateAccessToken.
      assertEquals(false, dart.call("trip_location", "updateAccessToken").notImplemented)
      assertEquals(TimeZone.getDefault().id, dart.call("device", "timeZone").value)
      // The device channel reports battery as not implemented.
      assertTrue(dart.call("device", "battery").notImplemented)
      // The maps bridge channel answers an unknown method name with an error string built from
      // that name, not with notImplemented.
      val mapbox = Reply().also { dart.messenger.invokeMethod(MessageApi.CHANNEL, "m", null, it) }
      assertEquals("unknown_method: m", mapbox.error)
      dart.background()
      assertFalse(SyraTixManager.inAppVisible)
    } finally {
      // Runs in finally so that a failed assertion still closes the Dart side.
      dart.close()
    }
  }
}
