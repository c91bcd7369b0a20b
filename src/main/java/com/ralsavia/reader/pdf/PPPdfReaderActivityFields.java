package com.ralsavia.reader.pdf;

import app.images.BitmapLoader;

import app.issue.IssueRequest;

import app.host.ApiClient;

/**
 * Setters for the injected fields of the reader activity, kept in the same package so they can be
 * assigned from outside.
 */
public abstract class PPPdfReaderActivityFields
{
    public static void setIssueRequest(PPPdfReaderActivity instance, IssueRequest value)
    {
        instance.issueLoader = value;
    }

    public static void setBitmapLoader(PPPdfReaderActivity instance, BitmapLoader value)
    {
        instance.resourceCache = value;
    }

    public static void setApiClient(PPPdfReaderActivity instance, ApiClient value)
    {
        instance.apiClient = value;
    }
}
