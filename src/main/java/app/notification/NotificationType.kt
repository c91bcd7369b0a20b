package app.notification

/**
 * Type of a notification.
 *
 *
 * Known values include "notification" and "iam".
 */
enum class NotificationType constructor(private val value: String) {
    /**
     * In-app messages.
     */
    IAM("iam"),

    /**
     * "Regular" notifications.
     */
    NOTIFICATION("notification");

    /**
     * Checks if the given name is the name of this notification type.
     *
     * @param otherName the name of the other notification
     * @return true if the names are equal, false otherwise
     */
    fun matchesName(otherName: String): Boolean {
        return value == otherName
    }

    override fun toString(): String {
        // Returns the lowercase value such as "iam", not the enum name, so it round-trips through
        // fromName.
        return value
    }

    companion object {
        /**
         * Converts a string representation of the notification type to the class instance.
         *
         * @param s the string to parse
         * @return the corresponding type or [NOTIFICATION] if `s = null` or
         * not recognized as a type
         */
        fun fromName(s: String?): NotificationType {
            if (s != null) {
                // Each type has a distinct value, so scan order does not change the result. The
                // match is case-sensitive, unlike AttributionType.fromName.
                for (type in values().indices.reversed()) {
                    if (values()[type].matchesName(s)) {
                        return values()[type]
                    }
                }
            }
            // Null or unrecognised names fall back to NOTIFICATION, never to IAM.
            return NOTIFICATION
        }
    }
}
