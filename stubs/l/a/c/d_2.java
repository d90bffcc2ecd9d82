// Stand-in for AFreeChart (the classes and obfuscated names the app calls): a solid colour paint.
package l.a.c;

public class d_2
{
    private final int color;

    public d_2(int color)
    {
        this.color = color;
    }

    public int getColor()
    {
        return color;
    }
}
