// Stand-in for AFreeChart (the classes and members the app calls, under the library's own names): a chart change listener; chartChanged(event) is called when the chart changes.
package org.afree.chart.event;

public interface ChartChangeListener
{
    void chartChanged(ChartChangeEvent event);
}
