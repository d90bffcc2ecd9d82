// Stand-in for AFreeChart (the classes and members the app calls, under the library's own names): a rectangle (x, y, width, height).
package org.afree.graphics.geom;

public class RectShape
{
    private final float x, y, width, height;

    public RectShape(float x, float y, float width, float height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getX() { return x; }
    public float getY() { return y; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
}
