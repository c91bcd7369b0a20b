/*
 * Lists the column names read back from the downloadedIssues table. The archive passes this array
 * as the projection of every row query, so each cursor carries these columns in this order.
 */
package app.archive;

import android.provider.BaseColumns;

public interface IssueColumns extends BaseColumns {
    String[] projection = {
            // Table elements
            "publicationName",
            "issueName",
            "issueId",
            "publicationId",
            "aspectRatio",
            "dradaVoDate",
            "issueType",
            "metadataUrl",
            "publishedOn",
            "issuePreview",
            "metadataModifiedOn",
            "thumbnailsUrl",
            "tableOfContentsUrl",
            "previewPages",
            "productId",
            "storeProductId",
            "uniqueId",
            "assetsJson",
            "unlockingTags",
            "coverUrl",
            "readDate"
    };
}
