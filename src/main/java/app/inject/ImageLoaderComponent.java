/*
 * Gives the image loader base interface a component name and adds no members.
 */
package app.inject;

import app.imageloader.ImageLoaderBase;

public interface ImageLoaderComponent extends ImageLoaderBase {}
