// Stand-in for a frame recorder's completion callback (recorder.RecorderI420Callback).
package recorder

fun interface RecorderI420Callback {
	operator fun invoke(result: Result<Unit>)
}
