/*
 * Loads and saves annotation sets as one JSON object file, named by fileName inside the folderName
 * directory that FileHelper resolves. loadNotes opens the file, readStream turns it into text, and
 * parseNotes builds one AnnotationSet per top-level key and adds each to a fresh
 * AnnotationManager. saveNotes writes the manager's toString output to the same place. A missing,
 * unopenable or empty file gives an empty manager.
 */
package app.notes;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ralsavia.reader.util.FileHelper;

import app.ralsavia.PPApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Set;

import annotations.AnnotationManager;
import markup.AnnotationSet;

public class NotesStore {

    private final FileHelper storage;
    private final String fileName = "PPNotes.json";
    private final String folderName = "PPNotes";

    public NotesStore() {
        storage = new FileHelper(PPApplication.requireAppInstance().getApplicationContext());
    }

    /**
     * Appends a newline after every line, so non-empty text always ends in one. On a read error
     * the text read so far is returned, and the stream is closed in finally in both cases.
     */
    private String readStream(InputStream inputStream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder output = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return output.toString();
    }

    private AnnotationManager parseNotes(final InputStream input) {
        final AnnotationManager manager = new AnnotationManager();

        // A null stream, which loadNotes passes when opening the file fails, gives an empty
        // manager.
        if (input != null) {
            String fileContent = readStream(input);
            if (fileContent != null && !fileContent.isEmpty()) {
                JsonParser parser = new JsonParser();
                // Gson's entrySet has String keys and JsonElement values; the raw casts let the
                // loop cast them back. Each value must be a JSON object, otherwise getAsJsonObject
                // throws, and nothing here catches it.
                for (Map.Entry entry : (Set<Map.Entry>) (Set) parser.parse(fileContent).getAsJsonObject().entrySet()) {
                    AnnotationSet set = AnnotationSet.fromJson((String) entry.getKey(), ((JsonElement) entry.getValue()).getAsJsonObject());
                    manager.add(set);
                }
            }
        }

        return manager;
    }

    public AnnotationManager loadNotes() {
        AnnotationManager manager = new AnnotationManager();
        File notesFile = storage.getDirFile(folderName, fileName);

        if (notesFile.exists()) {
            FileInputStream fileInput = null;

            try {
                fileInput = new FileInputStream(notesFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            manager = parseNotes(fileInput);
        }

        return manager;
    }

    public void saveNotes(AnnotationManager annotations) {
        storage.writeToAppDir(annotations.toString(), folderName, fileName);
    }
}
