// Stand-in for Flutter's FlutterRenderer (io.flutter.embedding.engine.renderer, obfuscated j_2).
package io.flutter.embedding.engine.renderer

class j_2
