// Stand-in for AFreeChart (the classes and members the app calls, under the library's own names): a solid colour paint.
package org.afree.graphics;

public class SolidColor
{
    private final int color;

    public SolidColor(int color)
    {
        this.color = color;
    }

    public int getColor()
    {
        return color;
    }
}
