/*
 * Declares the operations on the store of downloaded issues: downloading, archiving, updating and
 * removing issues, adding, clearing or finding one by its ids, batch deletion, and an unlock
 * check.
 */
package app.archive;

import app.host.Callback;

import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.CompletionListener;
import com.ralsavia.reader.util.AppConfiguration;

import java.util.ArrayList;

public interface IssueArchive {


    void downloadIssue(String publicationId, String issueId, Boolean force, AppConfiguration participant, boolean allowCellularDownload);

    void archiveIssue(PPIssue issue);

    void updateIssues(ArrayList issues, CompletionListener host);

    void removeIssue(PPIssue issue);

    void addIssue(String issueId, String publicationId, Callback callback);


    void clearIssue(String issueId, String publicationId);

    void deleteIssues(ArrayList issues);

    boolean hasIssue(String issueId, String publicationId);

    /**
     * Delivers loaded issues through callback.onResult. ArchiveLoader passes null data and treats
     * the result as a list of PPArchivedIssue.
     */
    void loadIssues(ArchiveCallback callback, ArrayList data);

    PPArchivedIssue findIssue(String issueId, String publicationId);

    boolean isUnlocked(String productId, String arg1, Boolean withTrigger);



}
