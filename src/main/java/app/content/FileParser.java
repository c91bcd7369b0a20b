/*
 * Parses a file in three steps: parseFile opens the path, reads the whole stream as UTF-8 text,
 * and passes the text to the subclass's parseContent. A non-null result is then delivered
 * synchronously to the Listener on the calling thread. A null result raises FetchException. A
 * missing listener only logs a warning.
 */
package app.content;

import android.util.Log;

import errors.FetchException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

public abstract class FileParser {

    public static final String TAG = "b";

    /**
     * Closes the stream in finally whether or not reading succeeds. On an IOException the trace is
     * printed and an empty string is returned, because parsedFile is assigned only after readAll
     * completes, so any partial text is dropped.
     */
    private String readStream(InputStream inputStream) {

        String parsedFile = "";

        try {
            final BufferedReader reader = new BufferedReader(
                    new InputStreamReader(inputStream, Charset.forName("UTF-8")));
            parsedFile = readAll(reader);
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return parsedFile;
    }


    private String readAll(final Reader reader) throws IOException {

        final StringBuilder builder = new StringBuilder();

        int character;
        // Reads one char at a time until -1, keeping line breaks as they are. BufferedReader keeps
        // this from touching the file for each character.
        while ((character = reader.read()) != -1) {
            builder.append((char) character);
        }

        return builder.toString();
    }


    private void notifyListener(Listener listener, Object content) throws FetchException {
        // The null check comes first, so a null result throws FetchException even when no listener
        // is attached.
        if (content == null) {
            throw new FetchException();
        }
        if (listener != null) {
            listener.onParsed(content);
        } else {
            Log.w(TAG, "ATTENTION: Parser has no attached listener");
        }
    }


    /**
     * Parses the given content.
     *
     * @param content string
     * @return the parsed content.
     */
    protected abstract Object parseContent(String content);

    /**
     * Parses a file.
     *
     * @param filePath  the file path.
     * @param listener  the listener.
     * @throws FileNotFoundException if the file cannot be opened.
     * @throws FetchException        if the parsed content is null.
     */
    public void parseFile(String filePath, Listener listener) throws FileNotFoundException, FetchException {
        // Opening comes first, so a missing file throws FileNotFoundException before parseContent
        // or the listener runs.
        final FileInputStream fileInputStream = new FileInputStream(filePath);
        final String fileContent = readStream(fileInputStream);
        final Object parsedContent = parseContent(fileContent);
        notifyListener(listener, parsedContent);
    }


    /**
     * The listener for the public methods.
     */
    public interface Listener {
        void onParsed(Object object);
    }

}
