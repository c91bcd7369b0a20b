/*
 * Copies, moves, deletes, reads, writes and unzips files for the app. Recursive copy and delete
 * walk whole directory trees, and moveFile is a recursive copy followed by a recursive delete of
 * the source. unzipFile extracts a package into a target directory, rejects entries that resolve
 * outside it, and aborts once the extracted total passes a size limit. It then copies an optional
 * info file next to the result. Most failures are logged rather than thrown and show up as an
 * empty path, a false result or null.
 */
package com.ralsavia.reader.util;

import android.content.Context;
import android.util.Log;

import com.ralsavia.reader.util.obf.ObfUtility;

import debug.Check;
import logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileHelper {

    private static final String TAG = "Pagemill";

    private final Context context;

    public FileHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns the destination's absolute path, or an empty string if the copy threw. In both
     * cases, Check.check then asserts that the destination exists.
     */
    private String copyFile(File source, File dest) {
        String str = "";

        try {
            InputStream inputStream = new FileInputStream(source);
            PPUtilities.writeStreamToFile(inputStream, dest.getAbsolutePath());
            str = dest.getAbsolutePath();
        } catch (IOException e) {
            Logger.error("PPFileHelper.copyFile - Exception copying file: " + e.getMessage());
        }

        Check.check(dest.exists(), "Error copying file, the destination does not exists");

        return str;
    }

    /**
     * Compares canonical paths so that entries such as "../x" cannot escape the root. With root
     * /data/pkg, an entry that resolves to /data/x fails the prefix test. The trailing separator
     * keeps a sibling such as /data/pkg2 from matching.
     */
    private String resolveEntryPath(String entryPath, String root) throws IOException {
        String path = new File(entryPath).getCanonicalPath();
        if (!path.startsWith(new File(root).getCanonicalPath() + File.separator)) {
            throw new IllegalStateException("File is outside extraction target directory.");
        }
        return path;
    }

    public void copyRecursively(File source, File dest) {
        if (source.isDirectory()) {
            if (!dest.exists()) {
                dest.mkdirs();
            }
            String[] children = source.list();
            // Each child name is appended to both the source and the destination, so the copied
            // tree mirrors the source layout.
            for (String childPath : children) {
                copyRecursively(new File(source, childPath), new File(dest, childPath));
            }
        } else {
            copyFile(source, dest);
        }
    }

    public String copyFileFrom(String srcPath, File dst) {
        return copyFile(new File(srcPath), dst);
    }

    public void deleteRecursively(String nuovoStato) {
        File file = new File(nuovoStato);

        if (!file.exists()) {
            return;
        }

        if (!file.isDirectory()) {
            boolean wasDelete = file.delete();
            Check.check(wasDelete, "PPUtilities.deleteFiles - " + nuovoStato);
        } else {
            String[] list = file.list();
            // Children are deleted first because a directory can only be deleted once it is empty.
            if (list != null) {
                for (String child : list) {
                    deleteRecursively(new File(nuovoStato, child).getAbsolutePath());
                }
            }
            boolean wasDelete = file.delete();
            Check.check(wasDelete, "PPUtilities.deleteFiles - " + nuovoStato + " (dir)");
        }
    }

    /**
     * Deletes the parent directory of the given path only if it exists and has no entries.
     */
    public void deleteEmptyParent(String stato) {

        File dir = new File(stato).getParentFile();

        if (!dir.exists()) {
            return;
        }

        File[] list = dir.listFiles();

        if (list.length == 0) {
            deleteRecursively(dir.getAbsolutePath());
        }
    }

    public File getDirFile(String parentDir, String route) {
        // Context.getDir creates the named private app directory if needed, and the route is
        // resolved inside it.
        File parent = context.getDir(parentDir, Context.MODE_PRIVATE);
        return new File(parent, route);
    }

    public void moveFile(File sorgente, File destinazione) {
        copyRecursively(sorgente, destinazione);
        deleteRecursively(sorgente.getAbsolutePath());
    }

    public String readAll2(File file) throws IOException {

        if (file == null) {
            throw new IllegalArgumentException("readAll() was passed a null stream!");
        }

        InputStream stream = new FileInputStream(file);
        Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        int ch;

        // Reads one decoded character at a time until read returns -1 at the end of the stream.
        while ((ch = reader.read()) >= 0) {
            builder.append((char) ch);
        }

        return builder.toString();

    }

    public File unzipFile(String unzippedFile, File packageFile, File packageFileInfo, boolean toDelete) {
        long counterTimeStamp = System.currentTimeMillis();
        try {
            int numFiles = 0;
            long totalSize = 0;

            ObfUtility obfUtility = new ObfUtility();

            InputStream inputStream = obfUtility.openFile(packageFile);
            ZipInputStream zipInputStream = new ZipInputStream(inputStream);

            Check.checkNotNull(zipInputStream);

            ZipEntry ze;
            while ((ze = zipInputStream.getNextEntry()) != null) {
                // Directory entries are not written themselves; only file entries produce output.
                if (!ze.isDirectory()) {
                    String currentEntryPath = unzippedFile + "/" + ze.getName();

                    currentEntryPath = resolveEntryPath(currentEntryPath, unzippedFile);

                    PPUtilities.writeStreamToFile(zipInputStream, currentEntryPath);

                    // Sizes are added in whole kilobytes per file, so each file under 1 KB adds 0.
                    totalSize += new File(currentEntryPath).length() / 1024;
                    numFiles++;
                }

                // The limit is 2048 * 1024 KB, about 2 GB. It is checked after every entry, so
                // extraction stops right after the entry that crosses it.
                if (totalSize > 2048 * 1024) {
                    throw new IllegalStateException("Too much space allocated.");
                }
            }

            long duration = System.currentTimeMillis() - counterTimeStamp;
            Log.i(TAG, "PPFileHelper.unzipFile - " + packageFile.getName() + ", " + "unzipped " + numFiles + " files, " + totalSize + " K, " + duration + "ms");

            if (packageFileInfo.exists()) {
                // The info file is copied to a sibling of the target directory, named by appending
                // ".ppfileinfo" to the target path.
                copyFileFrom(packageFileInfo.getAbsolutePath(), new File(unzippedFile + ".ppfileinfo"));
            }

            if (toDelete) {
                packageFile.delete();
            }

            return new File(unzippedFile);
        } catch (Exception e) {
            Log.e(TAG, "PPFileHelper.unzipFile - error during unzipping: ", e);
        }

        return null;
    }

    public void writeToAppDir(String contents, String subDir, String fileName) {
        File file = getDirFile(subDir, fileName);
        writeStringToFile(contents, file);
    }

    /**
     * Returns false if opening or writing the file fails; writeToAppDir ignores this result.
     */
    public boolean writeStringToFile(String contents, File file) {
        boolean writeSuccessful = true;

        try {
            FileOutputStream stream = new FileOutputStream(file);
            OutputStreamWriter writer = new OutputStreamWriter(stream, StandardCharsets.UTF_8);
            writer.write(contents);
            writer.close();
        } catch (Exception e) {
            Log.w(TAG, "PPFileHelper.writeContentsOfStringToFile() - an error occurred writing file", e);
            writeSuccessful = false;
        }

        return writeSuccessful;
    }
}
