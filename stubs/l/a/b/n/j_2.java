// Stand-in for AFreeChart (the classes and obfuscated names the app calls): an XY series; f(x, y) adds a point.
package l.a.b.n;

import java.util.ArrayList;

public class j_2
{
    private final Comparable<?> key;
    final ArrayList<double[]> points = new ArrayList<>();

    public j_2(Comparable<?> key)
    {
        this.key = key;
    }

    public void f(double x, double y)
    {
        points.add(new double[] { x, y });
    }
}
