package notifications

/**
 * Runs before the trip channel is created. Nothing needs preparing on the supported API levels.
 */
object NotificationSupport {
    fun prepare() = Unit
}
