/*
 * Immutable value with a home article's title, URL, event and publication names.
 */
package com.ralsavia.paperlitcore.model

data class HomeArticleInteraction(
    val title: String,
    val url: String,
    val eventName: String?,
    val publicationName: String?
)
