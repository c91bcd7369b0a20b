/*
 * Wraps one issue as a SelectableIssue by building a FavoriteIssue from the five constructor
 * strings and storing it in the inherited issue field.
 */
package app.feed;

import favorites.FavoriteIssue;

import selection.SelectableIssue;

public class SearchPublicationsAdapterHolder extends SelectableIssue{
    public SearchPublicationsAdapterHolder (String publicationId,
                                            String issueId,
                                            String coverUri,
                                            String title,
                                            String issue_date){
        super();
        this.issue = new FavoriteIssue(publicationId,issueId,coverUri,title,issue_date);
    }
}
