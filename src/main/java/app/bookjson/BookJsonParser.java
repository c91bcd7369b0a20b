/*
 * Converts a file's text into a BookJson object by letting Gson map the JSON onto its fields,
 * overriding FileParser's parseContent hook.
 */
package app.bookjson;

import app.content.FileParser;

import com.google.gson.Gson;
import com.ralsavia.hpubreader.hpub.BookJson;

public class BookJsonParser extends FileParser {

    @Override
    protected BookJson parseContent(String content) {
        final Gson gson = new Gson();
        return gson.fromJson(content, BookJson.class);
    }
}
