/*
 * Terminal state of a validation chain after a condition fails: it keeps the first failure message
 * and at resolve time returns null, logs and returns null, or throws, depending on the
 * verification mode.
 */
package app.validation

import android.util.Log

import app.checks.Validation

class FailingValidation(
  val value: Any,
  val message: String,
  val logger: Logger,
  val verificationMode: VerificationMode
) : Validation() {
  /**
   * Built eagerly, even in modes that never throw; the top two stack frames are dropped so the
   * trace starts further out from where this object was created.
   */
  val failure: ValidationError = ValidationError(Validation.formatMessage(value, message)).apply {
    stackTrace = stackTrace.drop(2).toTypedArray()
  }

  /**
   * Later checks are skipped and the first failure's message is kept.
   */
  override fun validate(
    message: String,
    condition: (Any?) -> Boolean
  ): Validation {
    return this
  }
  override fun resolve(): Any? = when (verificationMode) {
    VerificationMode.SILENT -> null
    VerificationMode.LOG -> {
      Log.d("g", Validation.formatMessage(value, message))
      null
    }
    VerificationMode.STRICT -> throw failure
  }
}
