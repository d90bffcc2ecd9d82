// Stand-in for AFreeChart (the classes and obfuscated names the app calls): a rectangle (x, y, width, height).
package l.a.c.e;

public class i_2
{
    private final float x, y, width, height;

    public i_2(float x, float y, float width, float height)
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
