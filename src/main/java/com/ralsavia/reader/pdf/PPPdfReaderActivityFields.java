package com.ralsavia.reader.pdf;

import app.images.BitmapLoader;

import app.issue.IssueRequest;

import host.NoteManager;

/**
 * Setters for fields of the reader activity whose names are a single letter, kept in the same
 * package so they can be assigned from outside.
 */
public abstract class PPPdfReaderActivityFields
{
    public static void setIssueLoader(PPPdfReaderActivity instance, IssueRequest value)
    {
        instance.W = value;
    }

    public static void setResourceCache(PPPdfReaderActivity instance, BitmapLoader value)
    {
        instance.X = value;
    }

    public static void setNoteManager(PPPdfReaderActivity instance, NoteManager value)
    {
        instance.Y = value;
    }
}
