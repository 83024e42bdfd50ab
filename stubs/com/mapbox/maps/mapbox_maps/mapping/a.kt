// Stand-in for mapbox_maps' settings mappers (com.mapbox.maps.mapbox_maps.mapping): each overload of
// `a` applies the settings Dart sent to a plugin's settings and returns Unit.
package com.mapbox.maps.mapbox_maps.mapping

import android.content.Context
import attribution.AttributionMapper
import com.mapbox.maps.mapbox_maps.pigeons.AttributionSettings
import compass.CompassMapper
import com.mapbox.maps.mapbox_maps.pigeons.CompassSettings
import gestures.GesturesMapper
import com.mapbox.maps.mapbox_maps.pigeons.GesturesSettings
import indoorselector.IndoorSelectorMapper
import com.mapbox.maps.mapbox_maps.pigeons.IndoorSelectorSettings
import logo.LogoMapper
import com.mapbox.maps.mapbox_maps.pigeons.LogoSettings
import scalebar.ScaleBarMapper
import com.mapbox.maps.mapbox_maps.pigeons.ScaleBarSettings

/**
 * This stub ignores context and sets the whole settings object; the plugin's mapper copies each
 * non-null field, converting margins to device pixels with context.
 */
fun a(settings: AttributionSettings?, context: Context?, mapper: AttributionMapper?): Any? = Unit.also { mapper?.settings = settings }

fun a(settings: CompassSettings?, context: Context?, mapper: CompassMapper?): Any? = Unit.also { mapper?.settings = settings }

fun a(settings: GesturesSettings?, context: Context?, mapper: GesturesMapper?): Any? = Unit.also { mapper?.settings = settings }

fun a(settings: IndoorSelectorSettings?, context: Context?, mapper: IndoorSelectorMapper?): Any? = Unit.also { mapper?.settings = settings }

fun a(settings: LogoSettings?, context: Context?, mapper: LogoMapper?): Any? = Unit.also { mapper?.settings = settings }

fun a(settings: ScaleBarSettings?, context: Context?, mapper: ScaleBarMapper?): Any? = Unit.also { mapper?.settings = settings }
