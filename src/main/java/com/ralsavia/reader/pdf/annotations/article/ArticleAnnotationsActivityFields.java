/*
 * Static setters assign the activity's package-visible configuration, annotations helper and
 * reading-position fields, each storing its argument directly.
 */
package com.ralsavia.reader.pdf.annotations.article;

import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;

import app.view.ReaderActions;

public abstract class ArticleAnnotationsActivityFields
{
    /**
     * For configured UI colors to apply, this must be set before onCreate runs loadColors.
     */
    public static void setConfigData(ArticleAnnotationsActivity instance, AppConfiguration value)
    {
        instance.configData = value;
    }

    public static void setAnnotationsHelper(ArticleAnnotationsActivity instance, LiveConfigurationListener value)
    {
        instance.annotationsHelper = value;
    }

    public static void setReadingPositionSaver(ArticleAnnotationsActivity instance, ReaderActions value)
    {
        instance.readingPositionSaver = value;
    }
}
