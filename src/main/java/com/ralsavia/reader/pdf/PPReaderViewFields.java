/*
 * Static setters let callers assign the reader view's tracker, resource loader and URL handler
 * fields, which must be visible within this package; each setter stores its argument directly,
 * with no checks.
 */
package com.ralsavia.reader.pdf;

import com.ralsavia.reader.util.WebAssetResolver;

import app.view.ReaderActions;

import app.navigation.LinkHandler;

/**
 * Package-level setters that assign the reader view's injected fields.
 */
public abstract class PPReaderViewFields
{
    public static void setReaderActions(PPReaderView instance, ReaderActions value)
    {
        instance.tracker = value;
    }

    public static void setWebAssetResolver(PPReaderView instance, WebAssetResolver value)
    {
        instance.resourceLoader = value;
    }

    public static void setLinkHandler(PPReaderView instance, LinkHandler value)
    {
        instance.urlHandler = value;
    }
}
