// Stand-in for AFreeChart (the classes and members the app calls, under the library's own names): an XY line-and-shape renderer: the fill and outline paints of the shapes and
// whether lines join the points; per series: setSeriesShapesVisible shapes visible, setSeriesShape
// shape, setSeriesStroke stroke width, setSeriesPaintType paint; setUseFillPaint fills the shapes
// with the fill paint instead of the series paint.
package org.afree.chart.renderer.xy;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.HashMap;

import org.afree.data.xy.XYDataset;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.OvalShape;
import org.afree.graphics.geom.RectShape;

/**
 * Keeps per-series settings in maps keyed by series index. On draw, each series' points are mapped
 * into the area, a path is stroked through them when lines are on, and shapes are drawn, all
 * clipped to the area widened by the shape's reach.
 */
public class XYLineAndShapeRenderer
{
    private final Paint fillPaint, outlinePaint;
    private final boolean linesVisible;
    private boolean useFillPaint;
    private final HashMap<Integer, Boolean> shapesVisible = new HashMap<>();
    private final HashMap<Integer, OvalShape> shapes = new HashMap<>();
    private final HashMap<Integer, Float> strokes = new HashMap<>();
    private final HashMap<Integer, SolidColor> paints = new HashMap<>();

    public XYLineAndShapeRenderer(Paint fillPaint, Paint outlinePaint, boolean linesVisible)
    {
        this.fillPaint = fillPaint;
        this.outlinePaint = outlinePaint;
        this.linesVisible = linesVisible;
    }

    public void setSeriesShapesVisible(int series, boolean visible) { shapesVisible.put(series, visible); }
    public void setUseFillPaint(boolean use) { useFillPaint = use; }
    public void setSeriesShape(int series, OvalShape shape) { shapes.put(series, shape); }
    public void setSeriesStroke(int series, float width) { strokes.put(series, width); }
    public void setSeriesPaintType(int series, SolidColor paint) { paints.put(series, paint); }

    /** Draws every series in the area, x over xRange left to right and y over yRange bottom to top. */
    public void draw(Canvas canvas, XYDataset data, RectShape area, double[] xRange, double[] yRange, boolean antiAlias)
    {
        for(int series = 0; series < data.getSeriesCount(); series++)
        {
            Paint line = new Paint();
            line.setAntiAlias(antiAlias);
            line.setStyle(Paint.Style.STROKE);
            // A series with no paint set is drawn in this one fixed colour, whereas JFreeChart's
            // renderer gives each series its own colour from the plot's drawing supplier.
            line.setColor(paints.containsKey(series) ? paints.get(series).getColor() : 0xFF0000C0);
            line.setStrokeWidth(strokes.containsKey(series) ? strokes.get(series) : 1);
            OvalShape shape = shapes.containsKey(series) ? shapes.get(series) : new OvalShape(-3, -3, 6, 6);
            int count = data.getItemCount(series);
            float[] points = new float[count * 2];
            Path path = new Path();
            for(int item = 0; item < count; item++)
            {
                points[item * 2] = (float)(area.getX() + (data.getX(series, item) - xRange[0]) / (xRange[1] - xRange[0]) * area.getWidth());
                points[item * 2 + 1] = (float)(area.getY() + area.getHeight() - (data.getY(series, item) - yRange[0]) / (yRange[1] - yRange[0]) * area.getHeight());
                if(item == 0)
                    path.moveTo(points[0], points[1]);
                else
                    path.lineTo(points[item * 2], points[item * 2 + 1]);
            }
            canvas.save();
            float reach = shape.getReach();
            canvas.clipRect(area.getX() - reach, area.getY() - reach, area.getX() + area.getWidth() + reach, area.getY() + area.getHeight() + reach);
            if(linesVisible)
                canvas.drawPath(path, line);
            if(Boolean.TRUE.equals(shapesVisible.get(series)))
            {
                Paint fill = new Paint(useFillPaint ? fillPaint : line);
                fill.setAntiAlias(antiAlias);
                fill.setStyle(Paint.Style.FILL);
                Paint outline = new Paint(outlinePaint);
                outline.setAntiAlias(antiAlias);
                outline.setStyle(Paint.Style.STROKE);
                outline.setStrokeWidth(line.getStrokeWidth());
                for(int item = 0; item < count; item++)
                {
                    shape.drawAt(canvas, points[item * 2], points[item * 2 + 1], fill);
                    shape.drawAt(canvas, points[item * 2], points[item * 2 + 1], outline);
                }
            }
            canvas.restore();
        }
    }
}
