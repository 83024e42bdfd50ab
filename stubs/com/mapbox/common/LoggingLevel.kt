// Stand-in for Mapbox's LoggingLevel (com.mapbox.common).
package com.mapbox.common

class LoggingLevel
