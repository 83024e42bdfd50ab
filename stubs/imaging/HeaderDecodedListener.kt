// Stand-in for an image decoder's header listener (imaging.HeaderDecodedListener): decodes into
// software memory so the pixels can be read back.
package imaging

import android.graphics.ImageDecoder

class HeaderDecodedListener(private val owner: Any) : ImageDecoder.OnHeaderDecodedListener {
	override fun onHeaderDecoded(decoder: ImageDecoder, info: ImageDecoder.ImageInfo, source: ImageDecoder.Source) {
		decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
	}
}
