// Stand-in for AFreeChart (the classes and members the app calls, under the library's own names): an XY series collection; addSeries(series) adds a series.
package org.afree.data.xy;

import java.util.ArrayList;

public class XYSeriesCollection implements XYDataset
{
    private final ArrayList<XYSeries> series = new ArrayList<>();

    public void addSeries(XYSeries added)
    {
        series.add(added);
    }

    public int getSeriesCount() { return series.size(); }
    public int getItemCount(int index) { return series.get(index).points.size(); }
    public double getX(int index, int item) { return series.get(index).points.get(item)[0]; }
    public double getY(int index, int item) { return series.get(index).points.get(item)[1]; }
}
