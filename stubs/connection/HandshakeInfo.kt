// Stand-in for a connection's TLS details (connection): the handshake, when one took place.
package connection

import java.security.cert.Certificate

class HandshakeInfo(val handshake: Handshake?) {
	/** A finished handshake and the certificates the peer presented. */
	class Handshake(private val peerCertificates: List<Certificate>) {
		fun peerCertificates(): List<Certificate> = peerCertificates
	}
}
