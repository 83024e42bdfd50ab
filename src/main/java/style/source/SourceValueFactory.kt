/*
 * Runs one of several unrelated actions, chosen by caseIndex and applied to target, each time it
 * is invoked. The result type depends on the case: maps, a BigInteger, lists, a File, a camera
 * state, or Unit for the side-effect cases. Callers must cast the result, as Source does for case
 * 0. Nothing is cached here, so wrapping the factory in lazy runs its case only once. A target of
 * the wrong type for its case fails with ClassCastException.
 */
package style.source

import android.animation.AnimatorSet
import androidx.lifecycle.O_2
import androidx.lifecycle.b0_2
import animation.RunningAnimator
import app.validation.SemanticVersion
import com.mapbox.bindgen.Value
import com.mapbox.common.toValue
import connection.HandshakeInfo
import core.CameraController
import core.FileSupplier
import info.StyleSourceInfo
import layers.LayerDescriptor
import property.PropertyValue
import reactive.Subscription
import storage.FileRegistry
import transition.AnimatorOwner
import java.io.File
import java.math.BigInteger
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException

class SourceValueFactory(val caseIndex: Int, val target: Any?) : Function0<Any?> {

    /**
     * Wraps a supplier in case 11, which expects the supplier to return a List.
     */
    constructor(function: Function0<*>) : this(11, function)

    override operator fun invoke(): Any? {
        return when (caseIndex) {
            0 -> {
                val map = HashMap<String, PropertyValue>()
                map["type"] = PropertyValue("type", "geojson")
                map
            }
            1 -> {
                // For version 1.2.3 the result is 2^64 + 2·2^32 + 3.
                val version = target as SemanticVersion
                // major, minor and patch packed into one number, 32 bits each
                BigInteger.valueOf(version.major.toLong()).shiftLeft(32)
                    .or(BigInteger.valueOf(version.minor.toLong())).shiftLeft(32)
                    .or(BigInteger.valueOf(version.patch.toLong()))
            }
            2 -> (target as CameraController).mapCameraManagerDelegate.cameraState
            3 -> {
                (target as AnimatorSet).start()
                Unit
            }
            4 -> {
                val animator = target as RunningAnimator
                // Both the running flag and the inner animator are read before the outer cancel,
                // and each animator is cancelled only if it is running.
                val running = animator.isRunning
                val innerAnimator = animator.innerAnimator
                if (running) {
                    animator.cancel()
                }
                if (innerAnimator.isRunning) {
                    innerAnimator.cancel()
                }
                Unit
            }
            5 -> O_2.e(target as b0_2)
            6 -> {
                val file = target as File
                // The removal holds activeFilesLock so it cannot interleave with other code
                // synchronized on the same lock.
                synchronized(FileRegistry.activeFilesLock) {
                    FileRegistry.activeFiles.remove(file.absolutePath)
                }
                Unit
            }
            7 -> {
                (target as Subscription).dispose()
                Unit
            }
            8 -> {
                val file = (target as FileSupplier).invoke() as File
                // Throws IllegalStateException naming the file when its extension is not
                // preferences_pb; otherwise the absolute file is returned.
                check(file.extension == "preferences_pb") {
                    "File extension for file: $file does not match required extension for Preferences file: preferences_pb"
                }
                file.absoluteFile
            }
            9 -> {
                (target as AnimatorOwner).animatorSet?.cancel()
                Unit
            }
            10 -> target as List<*>
            11 -> {
                // An SSLPeerUnverifiedException from the supplier yields an empty list; any other
                // exception propagates.
                try {
                    (target as Function0<*>).invoke() as List<*>
                } catch (e: SSLPeerUnverifiedException) {
                    emptyList<Any>()
                }
            }
            12 -> {
                // Throws NullPointerException when no handshake is present, and each peer
                // certificate must be an X509Certificate or the cast fails.
                val handshake = (target as HandshakeInfo).handshake!!
                handshake.peerCertificates().map { it as X509Certificate }
            }
            13 -> {
                val map = HashMap<String, PropertyValue>()
                val descriptor = target as LayerDescriptor
                map["id"] = PropertyValue("id", descriptor.layerId)
                map["type"] = PropertyValue("type", descriptor.layerType)
                val sourceId = descriptor.sourceId
                // The source entry is added only when the descriptor has a source id.
                if (sourceId != null) {
                    map["source"] = PropertyValue("source", sourceId)
                }
                map
            }
            else -> {
                val map = HashMap<String, Value>()
                val info = target as StyleSourceInfo
                map["id"] = info.id.toValue()
                map["type"] = info.type.toValue()
                map
            }
        }
    }
}
