/*
 * Passing state of a validation chain: it carries the value forward while checks hold and hands
 * off to FailingValidation on the first condition that fails.
 */
package app.validation

import app.checks.Validation

class ValidatedValue(
  val value: Any,
  val verificationMode: VerificationMode,
  val logger: Logger
) : Validation() {

  /**
   * Returns this when the condition holds for value, so checks can be chained; otherwise the
   * failure takes this message and the current mode.
   */
  override fun validate(
    message: String,
    condition: (Any?) -> Boolean
  ): Validation = when {
    condition(value) -> this
    else -> FailingValidation(value, message, logger, verificationMode)
  }
  /**
   * Returns the value as given, whatever the verification mode.
   */
  override fun resolve(): Any? = value
}
