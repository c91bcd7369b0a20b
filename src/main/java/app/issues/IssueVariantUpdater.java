/*
 * Sets an IssueModel's gallery URL from its catalog entry. It loads the publication's issue list
 * synchronously through CategoryAdapter and asks the matching issue for a contents URL based on
 * the model's state, lock flag and tags. A null list leaves the model unchanged, and the same
 * model object is returned either way.
 */
package app.issues;

import app.catalog.Issue;
import app.catalog.IssueList;

import com.ralsavia.reader.model.IssueModel;

import category.CategoryAdapter;

public class IssueVariantUpdater {

    CategoryAdapter repository;

    public IssueVariantUpdater(CategoryAdapter pRepository) {
        this.repository = pRepository;
    }

    public IssueModel updateVariant(IssueModel pModel) {

        IssueList issueList = this.repository.getIssueListSync(pModel.getPublicationId());

        if (issueList != null) {
            // A null result would throw on the next line.
            Issue issueAdapter = issueList.findIssue(pModel.getIssueId());
            String galleryUrl = issueAdapter.getTableOfContentsUrl(pModel.getDownloadState(), pModel.isLocked(), pModel.getTagIds());
            pModel.setGalleryUrl(galleryUrl);
        }

        return pModel;
    }
}
