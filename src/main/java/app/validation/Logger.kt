package app.validation

/** Where a validation's messages may go; handed along the chain of checks. */
interface Logger
