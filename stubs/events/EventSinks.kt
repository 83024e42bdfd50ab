// Stand-in for a Flutter plugin's four event sinks (events.EventSinkA to D): each keeps what is sent to it.
package events

import messages.EventMessage

open class EventSink {
	val sent = ArrayList<EventMessage>()

	fun send(message: EventMessage) { sent.add(message) }
}

class EventSinkA : EventSink()

class EventSinkB : EventSink()

class EventSinkC : EventSink()

class EventSinkD : EventSink()
