package app.ralsavia;

/**
 * A screen that shows an issue's article: it names the publication and issue it shows (used to
 * fill article url templates) and can reload its content.
 */
public interface ArticleHost {
    String getPublicationId();

    String getIssueId();

    void refresh();
}
