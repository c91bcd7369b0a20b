/*
 * Pairs a source string with a Size and exposes its width and height by delegating to it; both
 * fields are final and set once in the constructor.
 */
package app.reader.model;

import geometry.Size;

public class SourcedSize
{
    private final String source;
    private final Size size;

    public SourcedSize(String source, Size size)
    {
        this.source = source;
        this.size = size;
    }

    public double getWidth()
    {
        return size.getWidth();
    }

    public double getHeight()
    {
        return size.getHeight();
    }

    public String getSource()
    {
        return source;
    }
}
