/*
 * Links featured article content to issues by matching each content's issue unique id against an
 * issue's variantId. Two read-only passes then pull the attached content back out, or keep only
 * the issues that have some.
 */
package app.archive2

import com.ralsavia.paperlitcore.configuration.FeaturedArticleContent
import com.ralsavia.reader.model.IssueModel

class FeaturedContentLinker {

    fun attachFeaturedContent(issueModels: List<IssueModel>, featuredArticleContents: List<FeaturedArticleContent?>) {
        val issuesCopy = ArrayList<IssueModel>().apply { addAll(issueModels) }
        val contentCopy = ArrayList<FeaturedArticleContent?>().apply { addAll(featuredArticleContents) }

        // Every issue is compared with every content, with no early exit, so each matching content
        // is handed to setFeaturedContent in list order; null entries never match.
        for (issue in issuesCopy) {
            val issueUniqueId = issue.variantId
            for (featuredContent in contentCopy) {
                if (featuredContent?.getIssueUniqueId() == issueUniqueId) {
                    issue.setFeaturedContent(featuredContent)
                }
            }
        }
    }

    fun collectFeaturedContent(issueModels: List<IssueModel>): List<FeaturedArticleContent> {
        val result = ArrayList<FeaturedArticleContent>()
        for (issue in issueModels) {
            val content = issue.featuredContent
            if (content != null) {
                result.add(content)
            }
        }
        return result
    }

    fun filterIssuesWithFeatured(issuesList: List<IssueModel>): ArrayList<IssueModel> {
        val result = ArrayList<IssueModel>()
        for (issue in issuesList) {
            if (issue.featuredContent != null) {
                result.add(issue)
            }
        }
        return result
    }
}
