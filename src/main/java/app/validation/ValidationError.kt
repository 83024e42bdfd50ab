package app.validation

/** Thrown when a failed check is resolved in [VerificationMode.STRICT]. */
class ValidationError(message: String) : Exception(message)
