// Stand-in for AFreeChart (the classes and obfuscated names the app calls): a value marker: a line across the plot at a range value.
package l.a.a.t;

public class z
{
    final double value;
    final int color;
    final float width;

    public z(double value, int color, float width)
    {
        this.value = value;
        this.color = color;
        this.width = width;
    }
}
