// Stand-in for Flutter's RenderSurface (io.flutter.embedding.android, obfuscated U_2): a surface that
// attaches to and detaches from the engine's renderer.
package io.flutter.embedding.android

import io.flutter.embedding.engine.renderer.j_2

interface U_2 {
	/** Attaches to [renderer] (attachToRenderer). */
	fun setRenderer(renderer: j_2)

	/** Detaches from the renderer (detachFromRenderer). */
	fun detachSurface()
}
