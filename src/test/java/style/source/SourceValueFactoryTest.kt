/*
 * SourceValueFactory(case, target) selects its work by the integer case, and invoking it runs that
 * work: building a value from target, acting on target, or returning something taken from it. The
 * tests group cases by what they build, what they act on, and what they return. A lambda
 * constructor runs the lambda. It turns SSLPeerUnverifiedException into an empty list and lets
 * other exceptions through.
 */
package style.source

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import animation.RunningAnimator
import app.validation.SemanticVersion
import com.mapbox.bindgen.Value
import connection.HandshakeInfo
import core.CameraController
import core.FileSupplier
import info.StyleSourceInfo
import layers.LayerDescriptor
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import property.PropertyValue
import reactive.Subscription
import storage.FileRegistry
import transition.AnimatorOwner
import java.io.File
import java.math.BigInteger
import java.security.cert.CertificateFactory
import java.util.Base64
import javax.net.ssl.SSLPeerUnverifiedException

private const val CERT = "MIHSMIGFAhRNifRvA4nKnBN8QCS3THVQuthw0TAFBgMrZXAwDDEKMAgGA1UEAwwBYTAeFw0yNjEyMTYxNjEwMDZaFw0yNjEyMTcxNjEwMDZaMAwxCjAIBgNVBAMMAWEwKjAFBgMrZXADIQAbz4TW18UoKcba66vhK3cipaAs6Rcu8smPQTDi1hTPnzAFBgMrZXADQQDVdU0LkxD36vQ5BbTjNTqH58yzOfbHnR1JsqZ2mVu6Ux9cn54udGa70PNiJwP0bGoxrN0Bqm7wm41slMQ5eFAK"

@RunWith(RobolectricTestRunner::class)
class SourceValueFactoryTest {
    /**
     * Builds the factory and invokes it at once, returning its result.
     */
    private fun f(case: Int, target: Any?) = SourceValueFactory(case, target)()
    private fun values(map: Any?) = (map as Map<*, *>).mapValues { (it.value as PropertyValue).value }

    @Test
    fun builds() {
        assertEquals(BigInteger("18446744082299486211"), f(1, SemanticVersion(1, 2, 3, "")))
        val state = Any()
        // Case 2 returns the same state object held by the camera manager.
        assertSame(state, f(2, CameraController(CameraController.CameraManager(state))))
        // Case 13 gives the layer's id, type and source as PropertyValues; with a null source
        // (next line) only id and type are set.
        assertEquals(mapOf("id" to Value("l"), "type" to Value("line"), "source" to Value("s")), values(f(13, LayerDescriptor("l", "line", "s"))))
        assertEquals(setOf("id", "type"), values(f(13, LayerDescriptor("l", "line", null))).keys)
        // A case with no match of its own, here -1, turns source info into an id and type map.
        assertEquals(mapOf("id" to Value("i"), "type" to Value("vector")), f(-1, StyleSourceInfo("i", "vector")))
    }

    @Test
    fun acts() {
        val set = AnimatorSet().apply { play(ValueAnimator.ofInt(0, 1)) }
        f(3, set)
        assertTrue(set.isStarted)
        // Case 9 cancels the owner's animator set; an owner with no set is accepted without error.
        f(9, AnimatorOwner(set))
        f(9, AnimatorOwner(null))
        assertFalse(set.isStarted)
        val inner = ValueAnimator.ofInt(0, 1).apply { start() }
        val outer = RunningAnimator(inner).apply { setIntValues(0, 1); start() }
        // Case 4 stops the outer animator and the inner one it wraps.
        f(4, outer)
        assertFalse(outer.isRunning || inner.isRunning)
        FileRegistry.activeFiles.add(File("a").absolutePath)
        // Case 6 removes the file's absolute path from FileRegistry.activeFiles.
        f(6, File("a"))
        assertTrue(FileRegistry.activeFiles.isEmpty())
        val sub = Subscription()
        f(7, sub)
        assertTrue(sub.isDisposed)
    }

    @Test
    fun returns() {
        assertEquals(listOf(1), f(10, listOf(1)))
        assertEquals(listOf(1), SourceValueFactory { listOf(1) }())
        assertEquals(emptyList<Any>(), SourceValueFactory { throw SSLPeerUnverifiedException("") }())
        assertThrows(IllegalStateException::class.java) { SourceValueFactory { error("") }() }
        // Parses the certificate from the base64 constant.
        val cert = CertificateFactory.getInstance("X.509").generateCertificate(Base64.getDecoder().decode(CERT).inputStream())
        assertEquals(listOf(cert), f(12, HandshakeInfo(HandshakeInfo.Handshake(listOf(cert)))))
        // Case 12 returns the handshake's certificate list; with no handshake it throws
        // NullPointerException.
        assertThrows(NullPointerException::class.java) { f(12, HandshakeInfo(null)) }
        assertEquals(File("d.preferences_pb").absoluteFile, f(8, FileSupplier { File("d.preferences_pb") }))
        // Case 8 returns the absolute file only for a name ending in ".preferences_pb"; other
        // names throw IllegalStateException.
        assertThrows(IllegalStateException::class.java) { f(8, FileSupplier { File("d.pb") }) }
    }
}
