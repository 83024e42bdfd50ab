// Stand-in for a Flutter render surface view (io.flutter.embedding.android, obfuscated V_2): holds
// the renderer it is attached to.
package io.flutter.embedding.android

import io.flutter.embedding.engine.renderer.FlutterRenderer

class V_2 {
	/** The attached renderer, or null when detached. */
	@JvmField var l: FlutterRenderer? = null
}
