/*
 * Builds the URL of an issue's first-page cover image from configured URL templates. When a unique
 * id and a variant are known, it uses the variant pages template and saves those ids in
 * SharedPreferences under keys built from the publication and issue. When the unique id is
 * missing, it restores the ids from those preferences. Otherwise it falls back to the template
 * keyed by publication and issue ids. The configuration field must be set through
 * IssueRepositoryBinder.bindConfiguration before getCoverUrl runs. ReaderEventDispatcher must also
 * have its event bus set before create is called, because the constructor registers with it.
 */
package com.ralsavia.reader.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.ralsavia.PPApplication;
import app.config2.AppConfiguration;
import logging.Logger;
import app.telemetry.StringUtils;

public class IssueCoverUrlProvider implements PageImageResolver {

    private final String prefsName = "issues_unique_id";
    private final Context appContext;
    AppConfiguration configuration;

    private IssueCoverUrlProvider() {
        appContext = PPApplication.requireAppInstance().getApplicationContext();
        // Registration happens in the constructor, so every instance returned by create is
        // registered.
        ReaderEventDispatcher.registerCoverProvider(this);
    }

    private String buildUrlByUniqueId(String uniqueId, int variantId, String publicationId, String issueId) {
        String url = configuration.getIssueVariantPagesUrl();
        // An empty variant template falls back to the template built from publication and issue
        // ids.
        if (!StringUtils.isEmpty(url)) {
            url = ParamsReplacer.replacePlaceholder(url, "{uniqueId}", uniqueId, true);
            url = ParamsReplacer.replacePlaceholder(url, "{variantId}", String.valueOf(variantId), true);
        } else {
            url = buildUrlByIds(publicationId, issueId);
        }
        return url;
    }

    private String buildUrlByIds(String publicationId, String issueId) {
        String url = configuration.getIssuesPagesUrl();
        if (!StringUtils.isEmpty(url)) {
            url = ParamsReplacer.replacePlaceholder(url, "{publicationId}", publicationId, true);
            url = ParamsReplacer.replacePlaceholder(url, "{issueId}", issueId, true);
        }
        return url;
    }

    public static IssueCoverUrlProvider create() {
        return new IssueCoverUrlProvider();
    }

    private String resolveCoverUrl(String uniqueId, int variantId, String publicationId, String issueId, boolean saveIdentifiers) {
        String resolvedUrl;
        // A unique id paired with variant -1 still takes the id-based branch and saves nothing.
        if (uniqueId != null && variantId != -1) {
            if (saveIdentifiers) {
                saveIdentifiers(uniqueId, variantId, publicationId, issueId);
            }
            resolvedUrl = buildUrlByUniqueId(uniqueId, variantId, publicationId, issueId);
        } else {
            resolvedUrl = buildUrlByIds(publicationId, issueId);
        }
        return resolvedUrl;
    }

    private void saveIdentifiers(String uniqueId, int splitNumber, String publicationId, String issueId) {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
        // For example, publication "12" and issue "34" give the keys "12_34_uniqueId" and
        // "12_34_variantId".
        preferencesEditor.putString(publicationId + "_" + issueId + "_uniqueId", uniqueId);
        preferencesEditor.putInt(publicationId + "_" + issueId + "_variantId", splitNumber);
        preferencesEditor.apply();
    }

    @Override
    public String getCoverUrl(String uniqueId, int splitNumber, String publicationId, String issueId, String imageSize) {
        Logger.info("Trying to get cover url for issue with uniqueId: " + uniqueId + ", variantId: " + splitNumber + ", publicationId: " + publicationId + ", issueId: " + issueId + ", size: " + imageSize);
        boolean saveIdentifiers = true;
        String uniqueIdResolved = uniqueId;
        int variantIdResolved = splitNumber;
        if (uniqueId == null) {
            // Restored values are not written back. If nothing was saved, the unique id comes back
            // null and the variant -1, so the id-based template is used.
            saveIdentifiers = false;
            Logger.info("Unique id null, try to restore from previous saved using issueId and publicationId");
            SharedPreferences sharedPreferences = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            variantIdResolved = sharedPreferences.getInt(publicationId + "_" + issueId + "_variantId", -1);
            uniqueIdResolved = sharedPreferences.getString(publicationId + "_" + issueId + "_uniqueId", null);
            Logger.info("Unique id and variant restored using publicationId: " + publicationId + " and issueId: " + issueId + " are: \nuniqueId: " + uniqueIdResolved + ", \nvariantId: " + variantIdResolved);
        }
        String url = resolveCoverUrl(uniqueIdResolved, variantIdResolved, publicationId, issueId, saveIdentifiers);
        // The page placeholder is given "1", so the URL targets the first page, and the size
        // placeholder is given imageSize.
        url = ParamsReplacer.replacePlaceholder(url, "{pageNumber}", "1", true);
        url = ParamsReplacer.replacePlaceholder(url, "{size}", imageSize, true);
        Logger.info("Retrieved url: " + url);
        return url;
    }
}
