// Stand-in for AFreeChart (the classes and members the app calls, under the library's own names): a chart progress listener; chartProgress(event) is called as the chart draws.
package org.afree.chart.event;

public interface ChartProgressListener
{
    void chartProgress(ChartProgressEvent event);
}
