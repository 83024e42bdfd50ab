package app.checks

/**
 * A value put through a chain of checks: [validate] each condition in turn, then [resolve] the
 * outcome (the value, or what a failed check's verification mode gives).
 */
abstract class Validation {

  /** Checks [condition] against the value; [message] describes the check when it fails. */
  abstract fun validate(message: String, condition: (Any?) -> Boolean): Validation

  /** The value when every check passed. */
  abstract fun resolve(): Any?

  companion object {
    /** The text reported for a failed check, e.g. "must be positive value: -1". */
    fun formatMessage(value: Any, message: String): String = "$message value: $value"
  }
}
