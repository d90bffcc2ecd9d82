// Stand-in for AFreeChart (the classes and members the app calls, under the library's own names): the chart rendering info, filled in by a draw.
package org.afree.chart;

import org.afree.graphics.geom.RectShape;

public class ChartRenderingInfo
{
    public RectShape chartArea;
    public RectShape plotArea;
}
