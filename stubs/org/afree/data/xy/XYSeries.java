// Stand-in for AFreeChart (the classes and members the app calls, under the library's own names): an XY series; add(x, y) adds a point.
package org.afree.data.xy;

import java.util.ArrayList;

public class XYSeries
{
    private final Comparable<?> key;
    final ArrayList<double[]> points = new ArrayList<>();

    public XYSeries(Comparable<?> key)
    {
        this.key = key;
    }

    /**
     * This appends in the order given, unlike AFreeChart, whose series by default keeps points
     * sorted by x.
     */
    public void add(double x, double y)
    {
        points.add(new double[] { x, y });
    }
}
