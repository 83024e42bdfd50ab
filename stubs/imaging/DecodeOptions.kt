// Stand-in for image decode options (imaging.DecodeOptions).
package imaging

class DecodeOptions
