package com.ralsavia.reader.pdf;

import com.ralsavia.reader.util.WebAssetResolver;

import app.view.ReaderActions;

import links.UrlHandler;

/**
 * Package-level setters that assign the reader view's fields a, b and c.
 */
public abstract class PPReaderViewFields
{
    public static void setTracker(PPReaderView instance, ReaderActions value)
    {
        instance.b = value;
    }

    public static void setResourceLoader(PPReaderView instance, WebAssetResolver value)
    {
        instance.c = value;
    }

    public static void setUrlHandler(PPReaderView instance, UrlHandler value)
    {
        instance.a = value;
    }
}
