// Stand-in for a Flutter plugin's four event sinks (events.EventSinkA to D): each keeps what is sent to it.
package events

import messages.EventMessage

class EventSinkA {
	val sent = ArrayList<EventMessage>()

	fun send(message: EventMessage) { sent.add(message) }
}

class EventSinkB {
	val sent = ArrayList<EventMessage>()

	fun send(message: EventMessage) { sent.add(message) }
}

class EventSinkC {
	val sent = ArrayList<EventMessage>()

	fun send(message: EventMessage) { sent.add(message) }
}

class EventSinkD {
	val sent = ArrayList<EventMessage>()

	fun send(message: EventMessage) { sent.add(message) }
}
