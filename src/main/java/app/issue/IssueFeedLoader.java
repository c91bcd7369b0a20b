/*
 * Builds a PPIssue from an RSS feed and then fills its pages, regions and articles from a separate
 * metadata XML. parseFeed pull-parses one copy of the feed to get the pp namespace and the channel
 * texts. It runs XPath on a second copy to pick one item and hands that item to parseItem, which
 * collects fields, folio entries and enclosure parts and then builds either a folio issue or a PDF
 * issue. loadMetadata later runs parsePages and then parseContent on two copies of the metadata,
 * because pages must exist before areas and articles can be attached to them. The issue field is
 * the shared state that every step reads, fills or replaces.
 */
package app.issue;

import android.graphics.Rect;
import android.util.Log;
import android.util.Xml;

import app.host.Callback;
import app.host.ImageAlignment;
import app.host.ArticleInfo;
import app.cache.download.CacheCallback;
import app.cache.download.IssueCache;
import app.ralsavia.PPApplication;
import app.ralsavia.ReaderHost;
import app.telemetry.StringUtils;

import com.ralsavia.reader.model.PPPart;
import com.ralsavia.reader.model.PPSection;
import com.ralsavia.reader.model.folio.PPIssueFolio;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.issue.PPPage;
import com.ralsavia.reader.util.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IssueFeedLoader implements IssueRequest {

    /**
     * Resolved from the application the first time selectFolioUrl runs; supplies the limits used
     * to pick a folio entry.
     */
    private ReaderHost readerHost;

    /**
     * Set by withIssue and replaced by withSize and parseFeed; every parse step reads or fills it,
     * so it must be set before load, apply or loadMetadata.
     */
    protected PPIssue issue;

    /**
     * Collects IssueSortKey entries across parseItem calls; selectFolioUrl filters and sorts this
     * same list in place.
     */
    private final List folioEntries = new ArrayList<>();

    /**
     * Appends a part only when the url attribute is non-empty. Parts are laid end to end, so a
     * first part of 12 pages starts at 0 and the next one at 12. A missing or non-numeric
     * numberofpages or length throws NumberFormatException.
     */
    private void parseEnclosure(XmlPullParser parser, ArrayList parts) {
        String def = parser.getAttributeValue(null, "url");
        if (!StringUtils.isEmpty(def)) {
            int startPage;

            if (parts.size() > 0) {
                PPPart lastPart = (PPPart) parts.get(parts.size() - 1);
                startPage = lastPart.getStartPage() + lastPart.getPageCount();
            } else {
                startPage = 0;
            }

            int pages = Integer.valueOf(parser.getAttributeValue(null, "numberofpages"));
            int length = Integer.parseInt(parser.getAttributeValue(null, "length"));
            PPPart part = new PPPart(def, startPage, pages, length);
            parts.add(part);
        }
    }

    /**
     * Records one folio candidate with its attributes kept as strings; narrowDimension becomes the
     * width and wideDimension the height that selectFolioUrl later parses as integers.
     */
    private void parseFolioEntry(XmlPullParser parser) {
        String url = parser.getAttributeValue(null, "url");
        String viewerName = parser.getAttributeValue(null, "targetViewer");
        String desiredWidth = parser.getAttributeValue(null, "narrowDimension");
        String desiredHeight = parser.getAttributeValue(null, "wideDimension");
        String featureSet = parser.getAttributeValue(null, "description");
        String length = parser.getAttributeValue(null, "length");
        folioEntries.add(new IssueSortKey(url, viewerName, desiredWidth, desiredHeight, featureSet, length));
    }

    /**
     * Turns one area into annotations on a page and, when the area runs past the page's right
     * edge, on the following page as well. Areas that miss the page bounds or are empty are
     * dropped.
     */
    private void addRegion(PPPage page, PPPage nextPage, Rect region, String url, String title, String type, boolean key, boolean zoomable, int viewerType, ImageAlignment targetLayer, String pathMapping, String credit, String columnId) {
        Rect pageBounds = (page != null) ? page.getBounds() : new Rect();
        if (region != null) {
            int height = region.height();
            // Flips the vertical axis inside the page: with a page height of 1000, a region with
            // top 100 and height 50 becomes top 850 and bottom 900.
            region.top = pageBounds.height() - region.top - height;
            region.bottom = region.top + height;

            boolean overflow = !Rect.intersects(region, pageBounds);
            if (overflow || region.isEmpty())
                return;

            if (page != null) {
                MediaAnnotation annotation = new MediaAnnotation(region, url, pathMapping, title, type, credit, viewerType, key, zoomable, targetLayer, columnId);
                page.annotations.add(annotation);
                // Layer and live areas are also kept as page links; the check below keeps them
                // from spilling onto the next page.
                if (StringUtils.equalsIgnoreCase(type, "layer") || StringUtils.equalsIgnoreCase(type, "live")) {
                    page.getPageLinks().add(annotation);
                }

                // Folio-file areas are grouped per URL, and this page number is registered with
                // that group.
                if (FileUtils.isFolioFile(url)) {
                    ArticleInfo articleInfo = issue.getOrCreateGroup(url);
                    int pageNumber = page.getNumber();
                    articleInfo.addItem(annotation, pageNumber);
                    articleInfo.registerPage(pageNumber);
                }
            }

            // The spill-over region keeps left at 0 and the same vertical span. With a page right
            // edge of 800 and a region right edge of 900, the next page gets 0 to 100. It is added
            // to the group, but its page number is not registered.
            if (nextPage != null && region.right > pageBounds.right) {
                Rect nextRegion = new Rect();
                nextRegion.top = region.top;
                nextRegion.right = region.right - pageBounds.right;
                nextRegion.bottom = region.bottom;
                MediaAnnotation nextAnnotation = new MediaAnnotation(nextRegion, url, pathMapping, title, type, credit, viewerType, key, zoomable, targetLayer, columnId);
                if (!StringUtils.equalsIgnoreCase(type, "layer") && !StringUtils.equalsIgnoreCase(type, "live")) {
                    nextPage.annotations.add(nextAnnotation);
                    if (FileUtils.isFolioFile(url)) {
                        issue.getOrCreateGroup(url)
                                .addItem(nextAnnotation, nextPage.getNumber());
                    }
                }
            }
        }
    }

    /**
     * Returns the first body.content block, which may span line breaks because of DOTALL, or an
     * empty string when there is none.
     */
    private String extractBodyContent(String content) {
        Pattern bodyCont = Pattern.compile("<body.content>(.+?)</body.content>",
                Pattern.DOTALL | Pattern.MULTILINE);
        Matcher m = bodyCont.matcher(content);
        return m.find() ? m.group(1) : "";
    }

    /**
     * Returns the text of the first byline on a single line; without DOTALL, a byline that
     * contains a line break is not matched and an empty string comes back.
     */
    private String extractByline(String content) {
        Pattern bodyCont = Pattern.compile("<byline>(.+?)</byline>");
        Matcher m = bodyCont.matcher(content);
        return m.find() ? m.group(1) : "";
    }

    /**
     * Maps a free-form type to a canonical one by substring, in the order listed; onlinevideo is
     * checked before video because it contains it. Null becomes empty, and unmatched types are
     * returned unchanged, so "inlinevideo" gives "video" and "map" stays "map".
     */
    private String normalizeType(String type) {
        if (type == null) {
            type = "";
        }

        if (type.contains("onlinevideo")) {
            type = "onlinevideo";
        } else if (type.contains("video")) {
            type = "video";
        } else if (type.contains("audio")) {
            type = "audio";
        } else if (type.indexOf("gallery") >= 0) {
            type = "gallery";
        } else if (type.contains("url")) {
            type = "url";
        } else if (type.contains("alt")) {
            type = "alt";
        } else if (type.contains("layer")) {
            type = "layer";
        }

        return type;
    }

    private int parseIndex(XmlPullParser parser) {
        return Integer.parseInt(parser.getAttributeValue(null, "I"));
    }

    /**
     * Returns the hl2 text that directly follows an opening hedline tag, or an empty string.
     */
    private String extractHedline(String content) {
        Pattern bodyCont = Pattern.compile("<hedline><hl2>(.+?)</hl2>");
        Matcher m = bodyCont.matcher(content);
        return m.find() ? m.group(1) : "";
    }

    /**
     * Returns the hl2 text that directly follows a closing hl1 tag, which works only when hl1 and
     * hl2 are adjacent.
     */
    private String extractSubhead(String content) {
        Pattern bodyCont = Pattern.compile("</hl1><hl2>(.+?)</hl2>");
        Matcher m = bodyCont.matcher(content);
        return m.find() ? m.group(1) : "";
    }

    /**
     * Returns the text of the first hl1, which parseArticle uses as the article name.
     */
    private String extractHeadline(String content) {
        Pattern bodyCont = Pattern.compile("<hl1>(.+?)</hl1>");
        Matcher m = bodyCont.matcher(content);
        return m.find() ? m.group(1) : "";
    }

    /**
     * Parses "left,top,width,height" into edge coordinates, so "10,20,30,40" gives left 10, top
     * 20, right 40 and bottom 60. Any failure, including fewer than four values, is logged and
     * yields null.
     */
    private static Rect parseBounds(String rBounds) {
        String[] values = StringUtils.split(rBounds, ",");

        Rect bounds;
        try {
            int left = Integer.parseInt(values[0]);
            int top = Integer.parseInt(values[1]);
            int width = Integer.parseInt(values[2]);
            int height = Integer.parseInt(values[3]);
            bounds = new Rect(left, top, left + width, top + height);
        } catch (Exception e) {
            Log.e("Reader", "PPIssue.parseBounds - ", e);
            return null;
        }

        return bounds;
    }

    /**
     * Reads one A element's attributes and passes them to addRegion. The first field of V is
     * dropped before parsing, so "3,10,20,30,40" yields bounds from "10,20,30,40", and a value
     * without commas is parsed whole.
     */
    private void parseArea(PPPage page, PPPage nextPage, XmlPullParser parser) {
        String bounds = parser.getAttributeValue(null, "V");
        int startIndex = bounds.indexOf(",") + 1;
        bounds = bounds.substring(startIndex);
        Rect region = parseBounds(bounds);
        String url = parser.getAttributeValue(null, "U");
        String title = parser.getAttributeValue(null, "T");
        String type = parser.getAttributeValue(null, "C");
        type = normalizeType(type);

        String key = parser.getAttributeValue(null, "D");
        // D and A count as false when absent; A is passed on as the zoomable flag.
        boolean isKeyValue = key != null && java.lang.Boolean.parseBoolean(key);
        key = parser.getAttributeValue(null, "A");
        boolean requiresAttention = key != null && java.lang.Boolean.parseBoolean(key);
        key = parser.getAttributeValue(null, "Z");
        // Z defaults to viewer type 1 when absent.
        int viewerType = key != null ? Integer.parseInt(key) : 1;
        ImageAlignment targetLayer = ImageAlignment.fromString(parser.getAttributeValue(null, "L"));
        // The OR value registers the URL as an asset under that key and is also passed on as the
        // path mapping, which may be null.
        key = parser.getAttributeValue(null, "OR");
        if (key != null) {
            issue.putAsset(key, url);
        }

        String credit = parser.getAttributeValue(null, "S");
        credit = (credit != null) ? credit : "";
        String columnId = parser.getAttributeValue(null, "KI");
        addRegion(page, nextPage, region, url, title, type, isKeyValue, requiresAttention,
                viewerType, targetLayer, key, credit, columnId);
    }

    /**
     * Fills the article group named by U from the first CDATA section after the Article start tag;
     * tokens are skipped until one appears, so the element must contain one.
     */
    private void parseArticle(XmlPullParser parser) throws IOException, XmlPullParserException {
        String key;
        String groupKey = parser.getAttributeValue(null, "U");
        ArticleInfo info = issue.getOrCreateGroup(groupKey);
        while (parser.getEventType() != XmlPullParser.CDSECT) {
            parser.nextToken();
        }

        String text = parser.getText();
        String hedline = extractHedline(text);
        key = extractHeadline(text);
        String subhead = extractSubhead(text);
        String byline = extractByline(text);
        String content = extractBodyContent(text);

        info.setName(key);
        info.setLabel(hedline);
        info.setSubtitle(subhead);
        info.setHtml(content);
        info.setAuthor(byline);
        // The summary joins name, subhead, hedline, body and byline with ". ", after each <br />
        // in the body has been turned into ". ".
        key = String.format("%s. %s. %s. %s. %s", key, subhead, hedline, content.replace("<br />", ". "), byline);
        info.setSummary(key);
        // Only groups that already hold items from folio-file areas added earlier are recorded as
        // keywords.
        if (info.getCount() > 0) {
            issue.addKeyword(groupKey);
        }
    }

    private PPPage parsePage(PPPage currentPage, XmlPullParser parser) {
        int number = Integer.parseInt(parser.getAttributeValue(null, "I"));
        String rectValue = parser.getAttributeValue(null, "B");
        Rect bounds = parseBounds(rectValue);
        if (bounds != null) {
            String section = parser.getAttributeValue(null, "S");
            currentPage = new PPPage(issue, number, bounds, section);
            if (!issue.isAvailable()) {
                issue.addPage(currentPage);
            } else if (issue.getContents().contains(currentPage.getNumber())) {
                issue.addPage(currentPage);
            }

            // Starts a new section at this page when S is non-empty and differs from the last
            // section's title, so consecutive pages that share a section stay in it.
            PPSection s = issue.getLastSection();
            if (!StringUtils.isEmpty(section) && !s.getTitle().equals(section)) {
                s = new PPSection(number, section);
                issue.addSection(s);
            }
        }

        return currentPage;
    }

    /**
     * Second pass over the metadata. P elements pick the current and next page, A elements become
     * regions on them, and Article elements fill article groups. The pages must already exist from
     * parsePages.
     */
    private void parseContent(InputStream stream) throws IOException, XmlPullParserException {
        PPPage currentPage = null;
        PPPage nextPage = null;

        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(stream, null);
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                {
                    String name = parser.getName();
                    if (name.equalsIgnoreCase("P")) {
                        int index = parseIndex(parser);
                        if (!issue.isAvailable()) {
                            currentPage = issue.getPage(index);
                            nextPage = issue.getPage(index + 1);
                        } else {
                            // Only listed pages were added, so the page is found by its position
                            // in the contents list, offset by one. With contents [4, 7, 9], I=7
                            // gives position 1 and pages 2 and 3. An unlisted page clears both, so
                            // areas under it attach to no page.
                            java.util.List<Integer> content = issue.getContents();
                            if (content.contains(index)) {
                                index = content.indexOf(index);
                                currentPage = issue.getPage(index + 1);
                                nextPage = issue.getPage(index + 2);
                            } else {
                                currentPage = null;
                                nextPage = null;
                            }
                        }

                    } else if (name.equalsIgnoreCase("A")) {
                        parseArea(currentPage, nextPage, parser);
                    } else if (name.equalsIgnoreCase("Article")) {
                        parseArticle(parser);
                    }
                    break;
                }
            }
            event = parser.next();
        }

        stream.close();
    }

    /**
     * First pass over the metadata: creates a page for every P element so that parseContent can
     * look them up.
     */
    private void parsePages(InputStream stream) throws IOException, XmlPullParserException {
        PPPage currentPage = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(stream, null);
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                {
                    String tag = parser.getName();
                    if (tag.equalsIgnoreCase("P")) {
                        currentPage = parsePage(currentPage, parser);
                    }

                    break;
                }
            }

            event = parser.next();
        }

        stream.close();
    }

    /**
     * Reads one item up to its closing tag. Elements in the pp namespace give identifiers, asset
     * URLs, folio entries and enclosure parts, and the unnamespaced title, description and pubDate
     * give the display texts.
     */
    private PPIssue parseItem(XmlPullParser parser, String namespace) throws IOException, XmlPullParserException {
        int event = parser.getEventType();

        ArrayList parts = new ArrayList<PPPart>();
        String coverPath = null;
        String coverUrl = null;
        String issueID = null;
        String folioId = null;
        String folioUrl;
        int pdfLength = 0;
        String coverTitle = null;
        String description = null;
        String subtitle = null;
        String releaseDate = null;
        String title = null;
        String issueNumber = null;
        String assetVersion = null;
        while (event != XmlPullParser.END_DOCUMENT) {
            String tag = parser.getName();
            String ns = parser.getNamespace();
            if (event == XmlPullParser.END_TAG && tag.equalsIgnoreCase("item")) {
                break;
            }

            if (event == XmlPullParser.START_TAG) {
                if (ns != null && ns.equalsIgnoreCase(namespace)) {
                    if (tag.equalsIgnoreCase("pubid")) {
                        issueID = parser.nextText();
                    } else if (tag.equalsIgnoreCase("pubname")) {
                        title = parser.nextText();
                    } else if (tag.equalsIgnoreCase("issueid")) {
                        folioId = parser.nextText();
                    } else if (tag.equalsIgnoreCase("issuename")) {
                        issueNumber = parser.nextText();
                    } else if (tag.equalsIgnoreCase("html")) {
                        coverPath = parser.getAttributeValue(null, "url");
                    } else if (tag.equalsIgnoreCase("folio")) {
                        parseFolioEntry(parser);
                    } else if (tag.equalsIgnoreCase("pdf")) {
                        coverUrl = parser.getAttributeValue(null, "url");
                        // The pdf element's length is required; a missing value throws
                        // NumberFormatException.
                        pdfLength = Integer.parseInt(parser.getAttributeValue(null, "length"));
                    } else if (tag.equalsIgnoreCase("metadata")) {
                        assetVersion = parser.getAttributeValue(null, "url");
                    } else if (tag.equalsIgnoreCase("pages")) {
                        subtitle = parser.getAttributeValue(null, "archive");
                    } else if (tag.equalsIgnoreCase("enclosure")) {
                        parseEnclosure(parser, parts);
                    }
                } else if (tag.equalsIgnoreCase("title")) {
                    coverTitle = parser.nextText();
                } else if (tag.equalsIgnoreCase("description")) {
                    description = parser.nextText();
                } else if (tag.equalsIgnoreCase("pubDate")) {
                    releaseDate = parser.nextText();
                }
            }
            event = parser.next();
        }

        // A usable folio URL makes this a folio issue and leaves the PDF fields unused. Otherwise,
        // the PDF URL becomes a default part covering every page, alongside the enclosure parts.
        folioUrl = selectFolioUrl(folioEntries);
        PPIssue issue;
        if (!StringUtils.isEmpty(folioUrl)) {
            PPIssueFolio folioIssue = new PPIssueFolio(issueID, folioId, false);
            folioIssue.setFolioName(folioUrl);
            issue = folioIssue;
        } else {
            issue = new PPIssue(issueID, folioId);
            issue.setCoverImage(coverPath);
            issue.setDownloadUrl(coverUrl);
            issue.setDefaultPart(new PPPart(coverUrl, 0, Integer.MAX_VALUE, pdfLength));
            for (int i = 0; i < parts.size(); i++) {
                issue.addPart((PPPart) parts.get(i));
            }
            issue.setDefaultPart(new PPPart(coverUrl, 0, Integer.MAX_VALUE, pdfLength));
        }

        // The item title is stored through setCoverPath; parseFeed falls back to the channel title
        // when it is empty.
        if (!StringUtils.isEmpty(coverTitle)) {
            issue.setCoverPath(coverTitle);
        }

        if (!StringUtils.isEmpty(description)) {
            issue.setDescription(description);
        }

        if (subtitle != null) {
            issue.setSubtitle(subtitle);
        }

        issue.setTitle(title);
        issue.setIssueNumber(issueNumber);
        issue.setAssetVersion(assetVersion);
        issue.setReleaseDate(releaseDate);
        return issue;
    }

    /**
     * Drops the folio entries whose target viewer version is not supported, sorts the rest
     * and returns the URL of the first one with "folio.pp5" replaced by "Folio.xml".
     * If every entry is dropped, the URL of the first original entry is returned.
     *
     * @param entries The list of folio entries read from the feed.
     * @return The folio URL, or null if the list is empty.
     */
    private String selectFolioUrl(List entries) {
        String result = null;
        if (readerHost == null) {
            readerHost = PPApplication.requireAppInstance();
        }

        if (!entries.isEmpty()) {
            // The first original entry's URL is kept as the fallback in case every entry is
            // filtered out.
            result = ((IssueSortKey) entries.get(0)).getId().replace("folio.pp5", "Folio.xml");

            // Iterate over entries to filter out those that do not meet the version criteria
            Iterator<IssueSortKey> iterator = entries.iterator();

            while (iterator.hasNext()) {
                IssueSortKey entry = iterator.next();
                String targetViewer = entry.getName();
                if (targetViewer != null) {
                    // An entry is removed when comparing the fixed version against its target
                    // viewer gives a negative result; entries without a target viewer are kept.
                    int differenceBetweenVersions = FileUtils.compareVersions("29.0.0", targetViewer);
                    if (differenceBetweenVersions < 0) {
                        iterator.remove();
                    }
                }
            }

            if (entries.size() > 0) {
                Collections.sort(entries);
                IssueSortKey selectedEntry = (IssueSortKey) entries.get(0);
                // Walk the remaining entries while they fit the display limits
                for (int i = 1; i < entries.size(); ++i) {
                    IssueSortKey candidate = (IssueSortKey) entries.get(i);
                    // A candidate whose width exceeds readerHost.getPageCount(), or whose height
                    // exceeds readerHost.getCount(), stops the walk and leaves the last fitting
                    // entry selected.
                    if (Integer.parseInt(candidate.getWidth()) > readerHost.getPageCount()
                            || Integer.parseInt(candidate.getHeight()) > readerHost.getCount()) {
                        break;
                    }
                    selectedEntry = candidate;

                    // The walk also stops once the selected entry's version compares equal to or
                    // above the next entry's version.
                    if (i + 1 < entries.size() && FileUtils.compareVersions(selectedEntry.getName(), ((IssueSortKey) entries.get(i + 1)).getName()) >= 0) {
                        break;
                    }
                }
                result = selectedEntry.getId().replace("folio.pp5", "Folio.xml");
            }
        }

        return result;
    }

    /**
     * Makes the given issue the target of later loading and returns this for chaining.
     */
    @Override
    public IssueRequest withIssue(PPIssue iss) {
        issue = iss;
        return this;
    }

    /**
     * Setting a callback starts loading straight away through load.
     */
    @Override
    public void setCallback(CacheCallback callback) {
        load(callback, true);
    }

    @Override
    public PPIssue getIssue() {
        return issue;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Resolves the cached URL for the issue's storage path asynchronously; ArchiveIssueCallback
     * receives the result along with the caller's loader and this loader.
     */
    @Override
    public void load(CacheCallback loader, boolean scaled) {
        String issueId = issue.getStoragePath();
        IssueCache.getCurrentInstance()
                .getUrlAsync(issueId, new ArchiveIssueCallback(loader, this));
    }

    /**
     * Loads metadata information from the provided input stream.
     *
     * @param input The InputStream containing the metadata information.
     * @throws IOException If an I/O error occurs while reading the input stream.
     * @throws XmlPullParserException If a XML parsing error occurs.
     * @throws IllegalStateException If the issue is not yet fully downloaded.
     */
    public void loadMetadata(InputStream input) throws IOException, XmlPullParserException {
        // parseFeed marks the issue fully downloaded, so it has to run first.
        if (issue.isFullyDownloaded()) {
            // Two copies are needed because parsePages and parseContent each read the whole
            // document and close their stream.
            InputStream[] streams = FileUtils.duplicateStream(input);
            // Parse the pages and content using the duplicated input streams
            parsePages(streams[0]);
            parseContent(streams[1]);
            issue.markProcessed();
        } else {
            throw new IllegalStateException("You cannot load metadata information without feed");
        }
    }

    /**
     * Builds the issue from the item at the given index in the feed; the channel title and
     * description fill any empty item values.
     */
    public void parseFeed(InputStream input, int index) throws IOException, TransformerException, XPathExpressionException, XmlPullParserException {
        // One copy feeds the pull parser and the other the XPath query, since each reads the
        // stream to the end.
        InputStream[] streams = FileUtils.duplicateStream(input);
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(streams[0], null);

        String namespace = null;
        int eventType = parser.getEventType();
        String channelTitle = null;
        String channelDescription = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // The rss tag gives the URI bound to the pp prefix. Every title and
                    // description in the document, item ones included, overwrites these values, so
                    // the last one seen is kept.
                    String tagName = parser.getName();
                    if (tagName.equalsIgnoreCase("rss")) {
                        namespace = parser.getNamespace("pp");
                    } else if (tagName.equalsIgnoreCase("title")) {
                        channelTitle = parser.nextText();
                    } else if (tagName.equalsIgnoreCase("description")) {
                        channelDescription = parser.nextText();
                    }
                    break;
            }
            eventType = parser.next();
        }

        XPath xPath = XPathFactory.newInstance().newXPath();
        InputSource source = new InputSource(new InputStreamReader(streams[1]));
        NodeList items = (NodeList) xPath.evaluate("/rss/channel/item", source, XPathConstants.NODESET);
        PPIssue issueItem = null;

        // The chosen item is serialized back to bytes so that parseItem can pull-parse it with
        // namespace processing on.
        if (items.getLength() > 0) {
            Element item = (Element) items.item(index);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            DOMSource domSource = new DOMSource(item);
            StreamResult result = new StreamResult(outputStream);
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.transform(domSource, result);

            ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
            parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(inputStream, null);
            issueItem = parseItem(parser, namespace);
        }

        if (issueItem != null) {
            if (StringUtils.isEmpty(issueItem.getCoverPath()) && !StringUtils.isEmpty(channelTitle)) {
                issueItem.setCoverPath(channelTitle);
            }
            if (StringUtils.isEmpty(issueItem.getDescription()) && !StringUtils.isEmpty(channelDescription)) {
                issueItem.setDescription(channelDescription);
            }

            // The parsed item replaces the current issue and is marked fully downloaded, which
            // loadMetadata requires.
            issue = issueItem;
            issueItem.markFullyDownloaded();
        }
    }

    /**
     * Starts a fresh issue with the given identifiers and page sizes and returns this.
     */
    @Override
    public IssueRequest withSize(String pubId, String folioID, int[] pageSize) {
        issue = new PPIssue(pubId, folioID);
        issue.setPageSizes(pageSize);
        return this;
    }

    /**
     * Parses the first item of the freshly cached feed file for the issue's storage path.
     */
    @Override
    public void apply(Callback loadedCallback) throws Exception {
        String issueId = issue.getStoragePath();
        IssueCache cache = IssueCache.getCurrentInstance();
        File file = cache.getFreshFile(issueId);
        FileInputStream inputStream = new FileInputStream(file);
        parseFeed(inputStream, 0);
    }
}
