/*
 * Keeps one shared billing holder per process and stores billing JSON encrypted in the app-private
 * file billing.json. getInstance builds it once and keeps the first Context passed. getBillingJson
 * reads and decrypts the file on every call, falling back to "{}". saveBillingJson encrypts with
 * the same app key and overwrites the file.
 */
package app.billing3;

import android.content.Context;

import app.crypto.AesStringCrypto;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import pagelabel.BillingData;

/**
 * Singleton per tenere in cache i dati di fatturazione dell'utente. Mantiene anche le
 * informazioni cifrate su disco, nel file billing.json.
 */
public class BillingCache
{
    private static BillingCache instance;
    private BillingData billingData;
    private Context context;

    /**
     * Every later read and write uses this context, whatever context later getInstance calls pass.
     */
    private BillingCache(Context context)
    {
        this.context = context;
        billingData = BillingData.getInstance();
    }

    private byte[] readFile(Context context) throws IOException
    {
        InputStream in = context.openFileInput("billing.json");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try
        {
            byte[] bytes = new byte[4096];
            int bytesRead;
            // Copies in 4096-byte chunks until read returns -1; a 10000-byte file takes reads of
            // 4096, 4096 and 1808 bytes.
            while ((bytesRead = in.read(bytes)) != -1)
                bos.write(bytes, 0, bytesRead);
            return bos.toByteArray();
        }
        finally
        {
            // An error closing the buffer is swallowed so that in.close still runs.
            try { bos.close(); } catch(IOException ex) { }
            in.close();
        }
    }

    public static BillingCache getInstance(Context context)
    {
        if(instance == null)
        {
            synchronized(BillingCache.class)
            {
                if(instance == null)
                    instance = new BillingCache(context);
            }
        }
        return instance;
    }

    private String readBillingJson(Context context)
    {
        String ret = "{}";
        try
        {
            // A missing file makes openFileInput throw FileNotFoundException, which is an
            // IOException, so the outer catch drops it silently and "{}" is returned; only
            // decryption errors are printed.
            byte[] data = readFile(context);
            try
            {
                String jsonString = AesStringCrypto.decryptWithAppKey(context, data);
                if(jsonString != null)
                    ret = jsonString;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        catch(IOException e)
        {
        }
        return ret;
    }

    private void writeFile(Context context, byte[] data)
    {
        try
        {
            // MODE_PRIVATE replaces any earlier content instead of appending to it.
            FileOutputStream outStream = context.openFileOutput("billing.json", Context.MODE_PRIVATE);
            outStream.write(data);
            outStream.close();
        }
        catch(Exception e)
        {
            // Errors are only printed, so saveBillingJson gives its callers no sign of failure.
            e.printStackTrace();
        }
    }

    public BillingData getBillingData()
    {
        return billingData;
    }

    public String getBillingJson()
    {
        return readBillingJson(context);
    }

    public void saveBillingJson(String in)
    {
        byte[] data = AesStringCrypto.encryptWithAppKey(context, in);
        writeFile(context, data);
    }
}
