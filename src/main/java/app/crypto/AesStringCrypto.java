/*
 * Encrypts strings with AES in CBC mode and decrypts them again. The key comes either from the app
 * id supplied by DeviceInfo or from a fingerprint built from build properties. Both keys pass
 * through buildSecretKey, which hashes the id together with the PPUtilities key bytes and keeps
 * the first 16 characters of the hex digest. Plain text is Base64-encoded before encryption and
 * the cipher text is Base64-encoded after it, so the output is a 16-byte IV followed by Base64
 * text. decrypt removes these layers in reverse order and, if that fails, retries with the
 * provider's default AES transformation.
 */
package app.crypto;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.firebase.client.utilities.Base64;
import com.ralsavia.reader.util.PPUtilities;

import app.deviceid.DeviceInfo;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesStringCrypto
{
    /**
     * Expects the layout that encrypt produces: bytes 0 to 15 hold the IV and the rest is Base64
     * text. Returns null when both the CBC attempt and the fallback throw.
     */
    private static String decrypt(byte[] encryptedBytes, SecretKey secretKey)
    {
        try
        {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            // Read the CBC init vector, prepended to the encrypted bytes
            byte[] cbdIvBytes = new byte[16];
            // Input shorter than 16 bytes throws here, so it goes straight to the fallback below.
            System.arraycopy(encryptedBytes, 0, cbdIvBytes, 0, 16);

            IvParameterSpec cbcParams = new IvParameterSpec(cbdIvBytes);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, cbcParams);

            byte[] passwordBytes = Base64.decode(new String(encryptedBytes, 16, encryptedBytes.length - 16), 0);
            String unencryptedPassword = new String(cipher.doFinal(passwordBytes));
            // The decrypted bytes are themselves Base64 text, so they are decoded once more to get
            // the original string bytes.
            return new String(Base64.decode(unencryptedPassword, 0));
        }
        catch (Exception e)
        {
            Log.e("Encript", "AES decryption error: " + e.getMessage());

            // Try default algorithm
            try
            {
                // The default transformation is initialised without an IV parameter.
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, secretKey);

                // The fallback treats the whole input as Base64 cipher text, with no IV prefix.
                byte[] passwordBytes = Base64.decode(new String(encryptedBytes), 0);
                String unencryptedString = new String(cipher.doFinal(passwordBytes));
                return new String(Base64.decode(unencryptedString, 0));
            }
            catch (Exception e2)
            {
                Log.e("Encript", "AES decryption error: " + e2.getMessage());
            }
        }

        return null;
    }

    /**
     * Returns null if any step throws. For example, a 14-byte message Base64-encodes to 20 bytes
     * and pads to 32 bytes of cipher text. That Base64-encodes to 44 characters, so the result is
     * 16 + 44 = 60 bytes.
     */
    private static byte[] encrypt(String plainMessage, SecretKey secretKey)
    {
        try
        {
            String encodedString = Base64.encodeBytes(plainMessage.getBytes(), 0);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // A fresh IV on every call makes equal messages encrypt differently; decrypt reads the
            // IV back from the first 16 bytes.
            byte[] cbcIv = generateIv();
            IvParameterSpec cbcParams = new IvParameterSpec(cbcIv);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, cbcParams);
            byte[] encryptedBytes = cipher.doFinal(encodedString.getBytes());

            // Prepend the initialization vector to the encrypted bytes
            byte[] base64EncryptedBytes = Base64.encodeBytes(encryptedBytes, 0).getBytes();
            byte[] result = new byte[cbcIv.length + base64EncryptedBytes.length];
            System.arraycopy(cbcIv, 0, result, 0, cbcIv.length);
            System.arraycopy(base64EncryptedBytes, 0, result, cbcIv.length, base64EncryptedBytes.length);
            return result;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Draws 16 characters from a 64-character alphabet with SecureRandom; nextInt(64) covers
     * indexes 0 to 63. Every character is ASCII, so each becomes exactly one byte and the 16-byte
     * copy is always filled.
     */
    public static byte[] generateIv()
    {
        Random rand = new SecureRandom();
        StringBuilder randStr = new StringBuilder(16);
        String chars = "1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz+/";
        for (int i = 0; i < 16; i++)
        {
            randStr.append(chars.charAt(rand.nextInt(64)));
        }

        String randomString = randStr.toString();
        byte[] cbcIv = new byte[16];
        System.arraycopy(randomString.getBytes(), 0, cbcIv, 0, 16);
        return cbcIv;
    }

    /**
     * Uses the same key derivation as encryptWithAppKey, so data decrypts here as long as
     * getAppStrongId returns the same value it had at encryption.
     */
    public static String decryptWithAppKey(Context context, byte[] encryptedData)
    {
        String appStrongId = DeviceInfo.getInstance().getAppStrongId();
        SecretKey secretKey = buildSecretKey(appStrongId);
        return decrypt(encryptedData, secretKey);
    }

    /**
     * The key depends only on Build constants, so data from encryptWithDeviceKey decrypts wherever
     * brand, board, device and model match.
     */
    public static String decryptWithDeviceKey(byte[] encryptedData)
    {
        SecretKey secretKey = buildSecretKey(getDeviceFingerprint());
        return decrypt(encryptedData, secretKey);
    }

    public static byte[] encryptWithAppKey(Context context, String plainData)
    {
        String appStrongId = DeviceInfo.getInstance().getAppStrongId();
        SecretKey secretKey = buildSecretKey(appStrongId);
        return encrypt(plainData, secretKey);
    }

    public static byte[] encryptWithDeviceKey(String plainData)
    {
        SecretKey secretKey = buildSecretKey(getDeviceFingerprint());
        return encrypt(plainData, secretKey);
    }

    public static SecretKey buildSecretKey(String appStrongId)
    {
        // The MD5 hex string is 32 ASCII characters; only its first 16 bytes become the 128-bit
        // AES key.
        String md5str = PPUtilities.md5Hex(appStrongId + Arrays.toString(PPUtilities.getKeyBytes()));
        byte[] keyBytes = md5str.getBytes();
        return new SecretKeySpec(keyBytes, 0, 16, "AES/CBC/PKCS5Padding");
    }

    /** Returns a concatenated string of device properties */
    private static String getDeviceFingerprint()
    {
        return Build.BRAND + Build.BOARD + Build.DEVICE + Build.MODEL;
    }
}
