// Stand-in for a Flutter plugin's event message (messages.EventMessage): a named event and its codec.
package messages

import codec.MessageCodec

class EventMessage(val name: String, val codec: MessageCodec)
