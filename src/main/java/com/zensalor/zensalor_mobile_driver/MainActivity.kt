package com.zensalor.zensalor_mobile_driver

import app.maps.bridge.MapboxPlugin
import app.syratix.SyraTixManager
import app.syratix.SyraTixPlugin
import app.syratix.TimeZonePlugin
import app.syratix.TripLocationPlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import java.lang.ref.WeakReference

/**
 * The Flutter host activity. It registers the native plugins and reports its visibility to
 * [SyraTixManager].
 */
class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(TripLocationPlugin())
        flutterEngine.plugins.add(SyraTixPlugin())
        flutterEngine.plugins.add(TimeZonePlugin())
        flutterEngine.plugins.add(MapboxPlugin())
    }

    override fun onStart() {
        super.onStart()
        // Set on every start, so the latest started instance is the one referenced. The reference
        // is weak, so a stopped activity can still be collected.
        activityRef = WeakReference(this)
        // The manager is told before the activity is in use, so pushes arriving now defer to the
        // in-app sheet.
        SyraTixManager.setInAppVisible(this, true)
    }

    override fun onStop() {
        SyraTixManager.setInAppVisible(this, false)
        // Only clear our own reference, so a newer instance that is already registered stays.
        if (activityRef?.get() === this) activityRef = null
        super.onStop()
    }

    companion object {
        /**
         * The running instance, or null.
         */
        @Volatile
        var activityRef: WeakReference<MainActivity>? = null
    }
}
