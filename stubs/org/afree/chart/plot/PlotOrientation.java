// Stand-in for AFreeChart (the classes and members the app calls, under the library's own names): the plot orientation; VERTICAL (x across, y up) is the only one the app uses.
package org.afree.chart.plot;

public class PlotOrientation
{
    public static final PlotOrientation VERTICAL = new PlotOrientation();

    private PlotOrientation()
    {
    }
}
