// Stand-in for AFreeChart (the classes and members the app calls, under the library's own names): an XY data set, read by the plot and renderer.
package org.afree.data.xy;

public interface XYDataset
{
    int getSeriesCount();

    int getItemCount(int series);

    double getX(int series, int item);

    double getY(int series, int item);
}
