/*
 * Keeps the user's bookmarks as a JSON file in an app directory, along with copies of their
 * images. Each load first moves a legacy XML bookmark file into JSON, but only when no JSON file
 * exists yet. It then reads the JSON and drops entries whose permalink fails the publication and
 * issue filters. Adding copies the image into the bookmark folder and rewrites the whole list with
 * the new entry first; removing deletes the cached image and rewrites the list. Callers hold the
 * FavoritesList and pass it back for every change.
 */
package app.bookmarks;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.util.Xml;

import logging.Logger;
import app.ralsavia.PPApplication;
import app.telemetry.StringUtils;

import com.ralsavia.reader.util.FileHelper;

import favorites.FavoriteIssue;
import favorites.FavoritesList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Loads and saves bookmarks and caches their images.
 * Allows filtering of bookmarks by publication and issue.
 */
public class BookmarkStore {

    /**
     * Both the JSON file and the image copies live in the folder below.
     */
    private final String fileName = "PPBookmarks.json";
    private final String folderName = "PPBookmarks";

    private final FileHelper storage;

    public BookmarkStore() {
        Context context = PPApplication.requireAppInstance().getApplicationContext();
        this.storage = new FileHelper(context);
    }

    private void loadXmlBookmarks(List allowedPublications, List allowedIssues) {
        File localFavoritesFile = storage.getDirFile(folderName, "PPBookmarks.xml");
        // Migration runs only when the XML file exists and the JSON file does not, so an existing
        // JSON file is not replaced by the XML data.
        if (!localFavoritesFile.exists() || storage.getDirFile(folderName, fileName).exists()) {
            return;
        }
        InputStream favoritesFileStream = null;
        try {
            favoritesFileStream = new FileInputStream(localFavoritesFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // If parsing fails, nothing is written and the XML file is kept.
        FavoritesList favoritesList = parseXmlBookmarks(favoritesFileStream, null, null);
        if (favoritesList == null) {
            return;
        }
        // All XML entries are written, regardless of the current filters.
        saveBookmarks(favoritesList);
        // Removing the XML file makes later loads skip migration.
        localFavoritesFile.delete();
    }

    /**
     * Returns null after a parse or IO error, or an empty list when the stream
     * is null.
     */
    private FavoritesList parseXmlBookmarks(InputStream favoritesFileStream, List allowedPublications, List allowedIssues) {
        FavoritesList favoritesList = new FavoritesList(0);
        try {
            if (favoritesFileStream == null)
                return favoritesList;

            boolean processNamespace = false;
            String nsp = null;
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, processNamespace);
            parser.setInput(favoritesFileStream, nsp);
            String name;
            int evt;
            // A Favorites tag sets the update count from its Update attribute, and each Favorite
            // tag that passes isAllowed becomes a FavoriteIssue. Tag names match
            // case-insensitively, and other tags and events are ignored.
            for (evt = parser.getEventType(); evt != XmlPullParser.END_DOCUMENT; evt = parser.next()) {
                switch (evt) {
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if (name.equalsIgnoreCase("Favorites")) {
                            // A missing or non-numeric Update attribute throws
                            // NumberFormatException out of this method, since only parser and IO
                            // errors are caught.
                            int updateCount = Integer.parseInt(parser.getAttributeValue(nsp, "Update"));
                            favoritesList.setUpdateCount(updateCount);
                        } else if (name.equalsIgnoreCase("Favorite")) {
                            String permalink = parser.getAttributeValue(nsp, "UniqueId");
                            //if issue is allowed
                            if (isAllowed(permalink, allowedPublications, allowedIssues)) {
                                String title = parser.getAttributeValue(nsp, "Title");
                                String subtitle = parser.getAttributeValue(nsp, "Subtitle");
                                String imageUrl = parser.getAttributeValue(nsp, "ImageUrl");
                                // The Author attribute supplies the page name given to
                                // FavoriteIssue.
                                String pageName = parser.getAttributeValue(nsp, "Author");
                                FavoriteIssue currentFavorite = new FavoriteIssue(permalink, title, subtitle, imageUrl, pageName);
                                favoritesList.add(currentFavorite);
                            }

                        }
                        break;
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }

        return favoritesList;
    }

    /**
     * Joins publication id, issue id, formatted page and the image file name with underscores;
     * with ids 12 and 345, page 7 and image path /x/cover.jpg the name is 12_345_7_cover.jpg.
     */
    private String buildCacheName(FavoriteIssue favoriteItem) {
        String filename;
        File imgPathPL = new File(favoriteItem.getImageUrl());
        String pageName = favoriteItem.formatPage();
        filename = favoriteItem.getPublicationId() + "_" + favoriteItem.getIssueId() + "_" + pageName + "_" + imgPathPL.getName();
        return filename;
    }

    /**
     * Empty permalinks pass, and so does everything when both filters are absent or empty.
     * Otherwise the first two path segments of the permalink are read as publication id and issue
     * id, and each non-empty filter must contain its id. With only allowedIssues ["345"] given,
     * path /12/345 passes and /12/999 fails. A permalink with fewer than two path segments throws.
     */
    private boolean isAllowed(String permalink, List allowedPublications, List allowedIssues) {
        if (StringUtils.isEmpty(permalink)) {
            return true;
        }
        boolean hasIssueFilter = allowedIssues != null && allowedIssues.size() > 0;
        boolean hasPublicationFilter = allowedPublications != null && allowedPublications.size() > 0;
        if (!hasIssueFilter && !hasPublicationFilter) {
            return true;
        }
        Uri uri = Uri.parse(permalink);
        List paths = uri.getPathSegments();
        String publicationId = (String) paths.get(0);
        String issueId = (String) paths.get(1);
        if (hasIssueFilter) {
            if (!allowedIssues.contains(issueId)) {
                return false;
            }
        }
        if (hasPublicationFilter) {
            if (!allowedPublications.contains(publicationId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns an empty list when the file is missing. A read or JSON error is only logged and also
     * gives an empty list, because the assignment never happens.
     */
    private FavoritesList loadJsonBookmarks(List allowedPublications, List allowedIssues) {
        FavoritesList favoritesList = new FavoritesList(0);
        File localFavoritesFile = storage.getDirFile(folderName, fileName);
        if (!localFavoritesFile.exists()) {
            return favoritesList;
        }
        try {
            String jsonString = storage.readAll2(localFavoritesFile);
            favoritesList = new FavoritesList(jsonString);
            for (Object favorite : favoritesList) {
                if (!isAllowed(((FavoriteIssue) favorite).getUniqueId(), allowedPublications, allowedIssues)) {
                    favoritesList.remove(favorite);
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            Logger.debug("Exception loadJsonBookmarksList() " + e.getMessage());
        }
        return favoritesList;
    }

    /**
     * Copies the image into the bookmark folder and returns the path of the copy as reported by
     * FileHelper.
     */
    private String cacheBookmarkImage(FavoriteIssue favoriteItem) {
        String sourcePath = favoriteItem.getImageUrl();
        String targetFilename = buildCacheName(favoriteItem);
        File targetFile = storage.getDirFile(folderName, targetFilename);
        return storage.copyFileFrom(sourcePath, targetFile);
    }

    /**
     * The item's image url is replaced by the cached path before the item is inserted at the front
     * and the whole list is saved.
     */
    public void addBookmark(FavoriteIssue favoriteItem, FavoritesList currentFavoritesList) {
        String cachePath = cacheBookmarkImage(favoriteItem);
        favoriteItem.setImageUrl(cachePath);
        currentFavoritesList.add(0, favoriteItem);
        saveBookmarks(currentFavoritesList);
    }

    /**
     * Passes no filters, so every stored bookmark is returned.
     */
    public FavoritesList loadAll() {
        return loadBookmarks(null, null);
    }

    public FavoritesList loadBookmarks(List allowedPublications, List allowedIssues) {
        loadXmlBookmarks(allowedPublications, allowedIssues);
        return loadJsonBookmarks(allowedPublications, allowedIssues);
    }

    public void removeBookmark(FavoriteIssue itemToRemove, FavoritesList favoritesList) {
        deleteCachedFile(itemToRemove);
        favoritesList.remove(itemToRemove);
        saveBookmarks(favoritesList);
    }

    /**
     * A failed delete, such as one on a missing file, is only logged as a warning.
     */
    public void deleteCachedFile(FavoriteIssue favoriteItem) {
        String fileName = buildCacheName(favoriteItem);
        if (!storage.getDirFile(folderName, fileName).delete()) {
            Log.w("Folio", "Delete operation is failed.");
        }
    }

    /**
     * Overwrites the file with the full list on every change.
     */
    public void saveBookmarks(FavoritesList favoritesList) {
        String content = favoritesList.toJson().toString();
        storage.writeToAppDir(content, folderName, fileName);
    }
}
