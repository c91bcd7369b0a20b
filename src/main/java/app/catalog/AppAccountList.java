/*
 * Keeps the single stored account for the process. On first use it reads the account string from
 * the "Ralsavia" preferences, wraps it as a one-item "items" list and parses that through setData.
 * setData rebuilds the AppAccount from each item, writes it back through saveAccount into the same
 * preference key, and sends a local "AppAccountList.updateAppAccount" broadcast. resetAccount
 * clears the adoption preference and stores a blank account by the same path.
 * storeEncryptedAccount writes the stored string and the IsEncrypted flag together in one edit.
 */
package app.catalog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.reader.util.PPJsonDataObject;

import app.crypto.AesStringCrypto;
import logging.Logger;
import app.telemetry.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide holder of the single stored account, kept in the "Ralsavia" preferences and wrapped
 * as {"items":[account]}.
 */
public class AppAccountList extends PPJsonDataObject {

    /**
     * Context from the first getInstance call; it is kept for the life of the singleton and used
     * for every preference read and broadcast.
     */
    private Context context;
    private AppAccount account;
    private static AppAccountList instance;

    /**
     * Defaults to false, so a stored account without the flag counts as plain text, and
     * readAccountJson then re-stores it in encrypted form.
     */
    private boolean isEncrypted() {
        SharedPreferences prefs = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
        return  prefs.getBoolean("AppAccountList.AppAccount.IsEncrypted", false);
    }

    @NonNull
    private String encrypt(String text) {
        byte[] bytes = text.getBytes();
        return AesStringCrypto.decryptWithAppKey(context, bytes);
    }

    private String decrypt(String text) {
        byte[] encrypted = AesStringCrypto.encryptWithAppKey(context, text);
        return new String(encrypted);
    }

    private void saveAccount(AppAccount account) {
        String accountJson = account.toString();
        storeEncryptedAccount(decrypt(accountJson));
    }

    /**
     * The account passed in is replaced during loadAccount, because storeAccountJson ends in
     * setData, which builds a new AppAccount from the stored JSON.
     */
    private AppAccountList(Context context, AppAccount account) {
        this.context = context;
        this.account = account;
        loadAccount();
    }

    /**
     * Creates the instance lazily under a class lock; later calls ignore their context argument.
     */
    public static AppAccountList getInstance(Context context) {
        if (instance == null) {
            synchronized (AppAccountList.class) {
                if (instance == null) {
                    instance = new AppAccountList(context, new AppAccount());
                }
            }
        }
        return instance;
    }

    /**
     * With nothing stored it returns a blank account JSON. If the stored value is not flagged as
     * encrypted, an encrypted copy is written back and the plain text is returned for this load.
     * Otherwise the stored string is passed through encrypt(), which hands its bytes to
     * AesStringCrypto.decryptWithAppKey.
     */
    private synchronized String readAccountJson() {
        String accountJson = readRawAccount();
        if (accountJson == null){
            accountJson = "{\"appAccountId\":\"\",\"paperlitId\":\"\",\"type\":\"\"}";
        }else{
            if(!isEncrypted()){
                byte[] encryptedJson = AesStringCrypto.encryptWithAppKey(context, accountJson);
                storeEncryptedAccount(new String(encryptedJson));
            }else{
                accountJson = encrypt(accountJson);
            }
        }
        return accountJson;
    }

    /**
     * An account without a ralsaviaId counts as empty.
     */
    public static boolean isAccountEmpty( AppAccountList accountList) {
        AppAccount appAccount = accountList.getAccount();
        return appAccount == null || StringUtils.isEmpty(appAccount.getRalsaviaId());
    }

    private String readRawAccount() {
        SharedPreferences prefs = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
        return prefs.getString("AppAccountList.AppAccount", null);
    }

    /**
     * Wraps the account JSON as {"items":[account]} and hands it to setData. If the text is not
     * valid JSON, setData still runs, on an empty object: the account field stays as it was, a
     * broadcast is still sent, and false is returned.
     */
    private boolean storeAccountJson(@NonNull String accountJson) {
        JSONObject appAccountList = new JSONObject();
        boolean success = true;
        try {
            JSONObject account = new JSONObject(accountJson);
            JSONArray items = new JSONArray();
            items.put(account);
            appAccountList.put("items", items);
        } catch (JSONException e) {
            e.printStackTrace();
            success = false;
        }
        setData(appAccountList.toString());
        return success;
    }

    private void loadAccount() {
        String accountJson = readAccountJson();
        if (accountJson == null) {
            resetAccount();
        }else{
            storeAccountJson(accountJson);
        }
    }

    private void storeEncryptedAccount(@NonNull String accountJson){
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("Ralsavia", Context.MODE_PRIVATE).edit();
        editor.putString("AppAccountList.AppAccount", accountJson);
        editor.putBoolean("AppAccountList.AppAccount.IsEncrypted", true);
        editor.apply();
    }

    public AppAccount getAccount() {
        return account;
    }

    @Override
    public AppAccountList setData(String data) {
        // Each item replaces the account field and is saved, so with several items the last one
        // wins. A parse error is only logged; the broadcast and super.setData still run.
        try {
            JSONObject jsonObj = new JSONObject(data);
            JSONArray items = jsonObj.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject jsonObject = items.getJSONObject(i);
                String jsonString = jsonObject.toString();
                account = new AppAccount().setData(jsonString);
                saveAccount(account);
            }
        } catch (JSONException e) {
            Logger.error("Error parsing the App Account list");
        }
        broadcastUpdate();
        return (AppAccountList) super.setData(data);
    }

    public void broadcastUpdate() {
        Intent intent = new Intent("AppAccountList.updateAppAccount");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    /**
     * Clears the current account's adoption preference, then stores a blank account; through
     * setData this replaces the account field and rewrites the stored preference.
     */
    public boolean resetAccount() {
        account.clearAdoption(context);
        return storeAccountJson("{\"appAccountId\":\"\",\"paperlitId\":\"\",\"type\":\"\"}");
    }
}
