// Stand-in for AFreeChart (the classes and obfuscated names the app calls): an XY series collection; X(series) adds a series.
package l.a.b.n;

import java.util.ArrayList;

public class k_2 implements g_2
{
    private final ArrayList<j_2> series = new ArrayList<>();

    public void X(j_2 added)
    {
        series.add(added);
    }

    public int getSeriesCount() { return series.size(); }
    public int getItemCount(int index) { return series.get(index).points.size(); }
    public double getX(int index, int item) { return series.get(index).points.get(item)[0]; }
    public double getY(int index, int item) { return series.get(index).points.get(item)[1]; }
}
