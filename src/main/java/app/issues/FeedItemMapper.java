/*
 * Converts a table of contents into a list of toc.TocElement in entry order, dropping entries
 * whose title and description are both blank. An entry with either one set keeps all five fields.
 */
package app.issues;

import app.telemetry.StringUtils;

import java.util.ArrayList;
import java.util.List;

import app.issue.TableOfContents;
import app.issue.TocEntry;

public class FeedItemMapper {
    public List mapFeedItems(TableOfContents pToc) {
        List result = new ArrayList();

        for (int i = 0; i < pToc.size(); i++) {
            TocEntry tocEntry = pToc.getElement(i);

            String description = tocEntry.getDescription();
            String title = tocEntry.getTitle();
            String credits = tocEntry.getCredits();
            String url = tocEntry.getUrl();
            String link = tocEntry.getLink();

            if (!StringUtils.isBlank(title) || !StringUtils.isBlank(description)) {
                result.add(new toc.TocElement(title, description, credits, url, link));
            }
        }

        return result;
    }
}
