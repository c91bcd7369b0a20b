/*
 * Holds the rectangles of each page of one issue version, keyed by the page index as a string, and
 * converts them to and from Gson JSON. In that JSON each page maps to {"rect": [...]}, and each
 * rectangle is a "{{x, y}, {width, height}}" string. A cache is identified by "issueName-version".
 */
package app.pagecache;

import android.graphics.Rect;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PageRectCache
{
    private String key;
    private String issueName;
    private String version;
    /**
     * Page index string mapped to a list of Rect.
     */
    private ConcurrentHashMap pages;

    /**
     * Shares the source's pages map rather than copying it, so changes through either object show
     * in both.
     */
    public PageRectCache(PageRectCache target){
        issueName = target.getIssueName();
        version = target.getVersion();
        key = target.getKey();
        pages = target.getPages();
    }

    public PageRectCache(String issueName, String version, ConcurrentHashMap pages)
    {
        this.issueName = issueName;
        this.version = version;
        key = PageRectCache.makeKey(issueName, version);
        this.pages = new ConcurrentHashMap();
        if(pages != null && pages.size() > 0)
            this.pages.putAll(pages);
    }

    /**
     * Expects a key in makeKey form: the first two dash-separated pieces become the issue name and
     * version, so "mag-3" gives "mag" and "3".
     */
    public PageRectCache(String key, ConcurrentHashMap pages)
    {
        this.key = key;
        String[] keyItems = key.split("-");
        issueName = keyItems[0];
        version = keyItems[1];
        this.pages = new ConcurrentHashMap();
        if(pages != null && pages.size() > 0)
            this.pages.putAll(pages);
    }

    public static String makeKey(String issueName, String version){
        return String.format("%s-%s", issueName, version);
    }

    public static JsonObject toJsonObject(PageRectCache pageRectCache)
    {
        JsonObject jsonObject = new JsonObject();
        for(Map.Entry<String, ArrayList> entry : ((Map<String, ArrayList>)pageRectCache.getPages()).entrySet())
        {
            JsonObject pageJsonObject = new JsonObject();
            pageJsonObject.add("rect", rectsToJson(entry.getValue()));
            jsonObject.add(entry.getKey(), pageJsonObject);
        }
        return jsonObject;
    }

    public static PageRectCache fromJsonObject(String key, JsonObject jsonObject)
    {
        ConcurrentHashMap pages = new ConcurrentHashMap();
        for(Map.Entry<String, JsonElement> entry : jsonObject.entrySet())
        {
            JsonArray jsonRects = entry.getValue().getAsJsonObject().getAsJsonArray("rect");
            ArrayList rects = jsonToRects(jsonRects);
            pages.put(entry.getKey(), rects);
        }
        return new PageRectCache(key, pages);
    }

    /**
     * Example: Rect(10, 20, 110, 70) is written as "{{10, 20}, {100, 50}}", with width and height
     * derived from the edges.
     */
    private static String rectToString(Rect rect){
        return String.format(Locale.getDefault(), "{{%1$d, %2$d}, {%3$d, %4$d}}", rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
    }
    private static Rect stringToRect(String rectStringValue){
        // Example: "{{10, 20}, {100, 50}}" becomes "10, 20, 100, 50", which is split into x, y,
        // width and height and rebuilt as Rect(10, 20, 110, 70).
        String temp = rectStringValue.replace("{{", "").replace("}}", "").replace("}, {", ", ");
        String[] tempKeys = temp.split(",");
        return new Rect(Integer.parseInt(tempKeys[0].trim()), Integer.parseInt(tempKeys[1].trim()), Integer.parseInt(tempKeys[0].trim()) + Integer.parseInt(tempKeys[2].trim()), Integer.parseInt(tempKeys[1].trim()) + Integer.parseInt(tempKeys[3].trim()));
    }
    private static JsonArray rectsToJson(ArrayList rects){
        JsonArray jsonArray = new JsonArray();
        for(Rect rect : (ArrayList<Rect>)rects)
            jsonArray.add(rectToString(rect));
        return jsonArray;
    }
    private static ArrayList jsonToRects(JsonArray jsonArray){
        ArrayList rects = new ArrayList(jsonArray.size());
        for(int index = 0; index < jsonArray.size(); index++)
            rects.add(stringToRect(jsonArray.get(index).getAsString()));
        return rects;
    }

    public String getVersion(){
        return version;
    }
    public String getIssueName(){
        return issueName;
    }

    /**
     * Returns null when no rectangles are stored for that index.
     */
    public ArrayList getPage(int pageIndex)
    {
        return (ArrayList)pages.get(String.valueOf(pageIndex));
    }
    public ConcurrentHashMap getPages()
    {
        return pages;
    }
    public String getKey()
    {
        if(key == null)
            key = PageRectCache.makeKey(issueName, version);
        return key;
    }

    public void setPage(ArrayList pageRect, int pageIndex)
    {
        pages.put(String.valueOf(pageIndex), pageRect);
    }
}
