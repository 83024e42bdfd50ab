// Stand-in for Flutter's FlutterRenderer (io.flutter.embedding.engine.renderer).
package io.flutter.embedding.engine.renderer

class FlutterRenderer
