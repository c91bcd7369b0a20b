/*
 * Runs a pass over locally archived issues inside an AsyncTask. It asks the IssueArchive to load
 * the issues, groups them by publication id, and checks each one against that publication's issue
 * list fetched through ApiService. Issues missing from the list, or with no assets, are dropped
 * from their group; the rest have their metadata, ids and asset JSON refreshed in memory. Each
 * group that still holds issues is then passed to IssueArchive.deleteIssues. All of this happens
 * inside the callback given to loadIssues.
 */
package app.archive;

import android.os.AsyncTask;

import com.ralsavia.reader.model.PPArchivedIssue;

import app.catalog.Issue;
import app.catalog.IssueAsset;
import app.catalog.IssueList;

import api.ApiException;
import api.ApiService;

import app.issue.PurchaseType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class ArchiveLoader extends AsyncTask {
    private final IssueArchive issueArchive;

    /**
     * Supplies each publication's issue list and each issue's assets.
     */
    private final ApiService storage;

    public ArchiveLoader(final IssueArchive issueArchive, final ApiService storage) {
        super();
        this.issueArchive = issueArchive;
        this.storage = storage;
    }

    /**
     * Keeps input order within each publication. For example, issues A(p1), B(p2), C(p1) give
     * p1→[A, C] and p2→[B].
     */
    private HashMap groupByPublication(final ArrayList issues) {
        final HashMap hashMap = new HashMap<String, ArrayList<PPArchivedIssue>>();
        for (PPArchivedIssue archivedIssue : (ArrayList<PPArchivedIssue>) issues) {
            final String publicationId = archivedIssue.getPublicationId();
            if (hashMap.get(publicationId) == null) {
                hashMap.put(publicationId, new ArrayList<PPArchivedIssue>());
            }
            ((ArrayList) hashMap.get(publicationId)).add(archivedIssue);
        }
        return hashMap;
    }

    /**
     * Issues to drop are collected in a separate list and removed only after all groups are
     * scanned, so no group list changes while it is being iterated. An exception while fetching a
     * publication skips that whole group; an exception while handling one issue skips only that
     * issue. In both cases the issues stay in their groups.
     */
    private void removeLoadedIssues(final HashMap groups) {
        final ArrayList<PPArchivedIssue> list = new ArrayList<PPArchivedIssue>();
        for (String s : (Set<String>) groups.keySet()) {
            try {
                final IssueList document = this.storage.getPublicationIssues(s);
                final PurchaseType variant = PurchaseType.ARCHIVED;
                final ArrayList<PPArchivedIssue> list2 = (ArrayList<PPArchivedIssue>) groups.get(s);
                if (list2 != null) {
                    for (int i = 0; i < list2.size(); ++i) {
                        try {
                            final PPArchivedIssue archivedIssue = list2.get(i);
                            final int[] tagIds = archivedIssue.getTagIds();
                            final boolean issuePreview = archivedIssue.isIssuePreview();
                            // Looks the issue up by issueId within the fetched publication list; a
                            // miss marks the issue for removal.
                            final Issue issue = document.findIssue(archivedIssue.getIssueId());
                            if (issue == null) {
                                list.add(archivedIssue);
                                continue;
                            }

                            final String uniqueId = issue.getUniqueId();
                            final int variantIndex = issue.getVariantIndex(variant, issuePreview, tagIds);

                            final List<IssueAsset> assets = storage.getItems(uniqueId, variantIndex, true);
                            if (assets == null || assets.isEmpty()) {
                                list.add(archivedIssue);
                            } else {
                                // Each asset's toString text becomes one string element of the
                                // JSON array stored as assetsJson.
                                JSONArray list3 = new JSONArray();
                                for (int j = 0; j < assets.size(); ++j) {
                                    list3.put(assets.get(j).toString());
                                }

                                archivedIssue.setMetadataModifiedOn(issue.getMetadataModifiedOn(variant, issuePreview, tagIds));
                                archivedIssue.setThumbnailsUrl(issue.getThumbnailsUrl(tagIds, issuePreview, variant));
                                archivedIssue.setTableOfContentsUrl(issue.getTableOfContentsUrl(variant, issuePreview, tagIds));
                                archivedIssue.setPreviewPages(issue.getVariantParts().toString());
                                archivedIssue.setProductId(issue.getProductId());
                                archivedIssue.setStoreProductId(issue.getProductStoreId());
                                // setUniqueId runs after the other setters. A non-numeric uniqueId
                                // makes Integer.valueOf throw here, so the issue keeps the fields
                                // already set and stays in its group.
                                archivedIssue.setUniqueId(Integer.valueOf(uniqueId));
                                archivedIssue.setAssetsJson(list3.toString());
                            }
                        } catch (final Exception ex2) {
                            ex2.printStackTrace();
                        }
                    }
                }
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        }

        // Removing a group once it is empty keeps deliverGroups from receiving empty lists.
        // remove(Object) drops the first element equal to the issue.
        for (final PPArchivedIssue archivedIssue : list) {
            final String pub = archivedIssue.getPublicationId();
            final ArrayList issues = (ArrayList) groups.get(pub);
            issues.remove(archivedIssue);
            if (issues.isEmpty()) {
                groups.remove(pub);
            }
        }
    }

    /**
     * Each remaining group is passed on its own, so deleteIssues is called once per publication.
     */
    private void deliverGroups(final HashMap groups) {
        for (final String key : (Set<String>) groups.keySet()) {
            this.issueArchive.deleteIssues((ArrayList) groups.get(key));
        }
    }

    @Override
    protected Object doInBackground(final Object[] array) {
        // The array comes from startLoading as a Void[], so this cast holds.
        return this.loadIssues((Void[]) array);
    }

    /**
     * Passes null as the data argument. Nothing happens when the archive reports null or an empty
     * list, and the method always returns null.
     */
    protected Void loadIssues(final Void... array) {
        this.issueArchive.loadIssues(new ArchiveCallback() {
            @Override
            public void onResult(final Object o) {
                final ArrayList<PPArchivedIssue> list = (ArrayList<PPArchivedIssue>) o;
                if (list != null && !list.isEmpty()) {
                    final HashMap hashMap = groupByPublication(list);
                    removeLoadedIssues(hashMap);
                    deliverGroups(hashMap);
                }
            }
        }, null);
        return null;
    }

    public void startLoading() {
        // An AsyncTask instance runs only once, so calling startLoading again on the same loader
        // throws IllegalStateException.
        this.execute((Object[])(new Void[0]));
    }
}
