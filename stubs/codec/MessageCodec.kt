// Stand-in for a Flutter message codec (here codec.MessageCodec): encodes a channel's messages.
package codec

/** The codec called [name]. */
class MessageCodec(val name: String)
