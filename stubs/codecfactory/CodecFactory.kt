// Stand-in for a Flutter plugin's codec lookup (codecfactory.CodecFactory): one codec per name.
package codecfactory

import codec.MessageCodec

object CodecFactory {
	private val codecs = HashMap<String, MessageCodec>()

	/** The codec called [name], made the first time it is asked for. */
	@JvmStatic fun forName(name: String): MessageCodec = codecs.getOrPut(name) { MessageCodec(name) }
}
