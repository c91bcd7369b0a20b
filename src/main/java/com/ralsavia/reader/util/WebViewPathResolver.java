package com.ralsavia.reader.util;

import android.content.Context;

import androidx.webkit.WebViewAssetLoader;

import java.io.File;

public class WebViewPathResolver implements WebAssetResolver {
    private Context context;
    private WebViewAssetLoader assetLoader;

    public WebViewPathResolver(Context context) {
        this.context = context;
        File lDir = new File(String.valueOf(context.getFilesDir()));
        assetLoader = new WebViewAssetLoader.Builder()
                .addPathHandler("/public/", new WebViewAssetLoader.InternalStoragePathHandler(context, lDir))
                .build();
    }

    @Override
    public String resolvePath(String path) {
        File lPath = new File(String.valueOf(context.getFilesDir()));
        return path.replace("file://" + lPath.getAbsoluteFile().toString(), "https://appassets.androidplatform.net/public");
    }

    @Override
    public WebViewAssetLoader getAssetLoader() {
        return assetLoader;
    }
}
