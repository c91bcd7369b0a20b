package app.notification

/**
 * Attribution of an event.
 *
 *
 * Possible values: [DIRECT], [INDIRECT], [UNATTRIBUTED], [DISABLED].
 *
 *
 * An event should be attributed if the type is [DIRECT] or [INDIRECT].
 */
enum class AttributionType {
    /**
     * The event is directly attributed.
     */
    DIRECT,

    /**
     * The event is indirectly attributed.
     */
    INDIRECT,

    /**
     * The event is not attributed.
     */
    UNATTRIBUTED,

    /**
     * Attribution is disabled.
     */
    DISABLED;

    /**
     * Indicates that the event should be attributed, i.e. the type is [DIRECT] or [INDIRECT].
     *
     * @return true if the event should be attributed
     */
    fun isAttributed(): Boolean {
        // UNATTRIBUTED and DISABLED both give false, so callers needing to tell them apart must
        // check isDisabled.
        return isDirect || isIndirect
    }

    val isDirect: Boolean
        get() = this == DIRECT

    val isDisabled: Boolean
        get() = this == DISABLED

    val isIndirect: Boolean
        get() = this == INDIRECT

    val isUnattributed: Boolean
        get() = this == UNATTRIBUTED

    companion object {
        /**
         * Converts a string representation of the attribution type to the class instance,
         * ignoring case.
         *
         * @param s the string to parse
         * @return the corresponding type or [UNATTRIBUTED] if `s` = null or not
         * recognized as a type
         */
        fun fromName(s: String?): AttributionType {
            if (s != null) {
                for (type in values().indices.reversed()) {
                    // Matches the enum name ignoring case, so "direct" and "Direct" both give
                    // DIRECT.
                    if (values()[type].name.equals(s, ignoreCase = true)) {
                        return values()[type]
                    }
                }
            }
            // Unknown or null input becomes UNATTRIBUTED, which isAttributed reports as false.
            return UNATTRIBUTED
        }
    }
}
