/*
 * Turns annotation labels from parsed XML into a type by matching each label against each
 * constant's key.
 */
package pellevik

enum class AnnotationType {
    Html5Overlay {
        override val key: String = "layer"
    },
    Unknown {
        override val key: String = "unknown"
    };

    abstract val key: String

    companion object {
        /**
         * Only an exact "layer" matches. Any other label, including one that differs only in case,
         * yields Unknown.
         */
        fun fromLabel(label: String): AnnotationType {
            return when (label) {
                Html5Overlay.key -> Html5Overlay
                else -> Unknown
            }
        }
    }
}
