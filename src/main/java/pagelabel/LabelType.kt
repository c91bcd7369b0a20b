/*
 * Maps each label kind to a string resource id through the abstract labelResId that both constants
 * override.
 */
package pagelabel

import app.config.StringResources

enum class LabelType {
    CONTENT {
        override val labelResId: Int get() = StringResources.CONTENT_LABEL
    },
    TITLE {
        override val labelResId: Int get() = StringResources.TITLE_LABEL
    };

    abstract val labelResId: Int
}
