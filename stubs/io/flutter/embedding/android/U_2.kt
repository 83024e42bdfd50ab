// Stand-in for Flutter's RenderSurface (io.flutter.embedding.android, obfuscated U_2): a surface that
// attaches to and detaches from the engine's renderer.
package io.flutter.embedding.android

import io.flutter.embedding.engine.renderer.FlutterRenderer

interface U_2 {
	/** Attaches to [renderer] (attachToRenderer). */
	fun setRenderer(renderer: FlutterRenderer)

	/** Detaches from the renderer (detachFromRenderer). */
	fun detachSurface()
}
