// Stand-in for the audioplayers plugin's source (audiosource.AudioSource): a URL or file path,
// compared by value.
package audiosource

data class AudioSource(val url: String)
