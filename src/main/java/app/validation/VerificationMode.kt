package app.validation

/** What a failed check does when resolved: nothing, log it, or throw. */
enum class VerificationMode {
  SILENT,
  LOG,
  STRICT
}
