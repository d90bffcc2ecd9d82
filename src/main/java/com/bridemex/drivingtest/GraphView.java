/*
 * Draws the test score history as an AFreeChart line chart inside a custom Android View. The
 * constructor stores the nodes and their count before it calls createChart, because createDataSet
 * reads them to build the single series. createChart sets sizes in sp, the colours, an optional
 * passing-score marker and a fixed 0 to mockQuestions y range. onDraw first paints the chart
 * across the whole view. When the view is interactive it then draws either a crosshair or a shaded
 * range on top, driven by the public selection fields.
 */
package com.bridemex.drivingtest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.bridemex.dttnzfreemium.R;

import java.util.ArrayList;

import org.afree.chart.AFreeChart;
import org.afree.chart.ChartFactory;
import org.afree.chart.ChartRenderingInfo;
import org.afree.chart.axis.NumberAxis;
import org.afree.chart.axis.ValueAxis;
import org.afree.chart.event.ChartChangeEvent;
import org.afree.chart.event.ChartChangeListener;
import org.afree.chart.event.ChartProgressEvent;
import org.afree.chart.event.ChartProgressListener;
import org.afree.chart.plot.PlotOrientation;
import org.afree.chart.plot.ValueMarker;
import org.afree.chart.plot.XYPlot;
import org.afree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.afree.data.xy.XYDataset;
import org.afree.data.xy.XYSeries;
import org.afree.data.xy.XYSeriesCollection;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.Font;
import org.afree.graphics.geom.OvalShape;
import org.afree.graphics.geom.RectShape;

public class GraphView extends View implements ChartChangeListener, ChartProgressListener
{
	AFreeChart chart;

    /**
     * Filled in by the chart on each draw with layout details of the rendered frame.
     */
    ChartRenderingInfo chartData = null;
    public boolean interactive;
    public String title;
    public int nodeCount;
    ArrayList<FloatWrapper> nodes;
    /**
     * When true, onDraw draws a crosshair at xPositions[0], yPositions[0] and reads
     * nodes.get(selectedIndex[0]), so that index must be valid for the list.
     */
    public boolean hasSelection;
    /**
     * Checked only when hasSelection is false; it uses both entries of xPositions and yPositions
     * as the two ends of the range.
     */
    public boolean showRange;
    public int[] selectedIndex = new int[2];
    public int[] xPositions = new int[2];
    public int[] yPositions = new int[2];
    /**
     * Passed to chart.draw and cleared after each draw, so a point affects one frame only.
     */
    private PointF touchPoint;

    /**
     * If items is null, nodeCount stays 0 and the chart is built with an empty series.
     */
    public GraphView(Context context, ArrayList<FloatWrapper> items, String name, int average, boolean isInteractive)
    {
        super(context);

        new Handler();
        chartData = new ChartRenderingInfo();
        interactive = isInteractive;
        title = name;
        nodes = items;

        if(nodes != null)
            nodeCount = nodes.size();

        // Must come after nodes and nodeCount are set, because createDataSet reads them.
        chart = createChart(context);
        chart.addChangeListener(this);
        chart.addProgressListener(this);
    }

    private AFreeChart createChart(Context context)
    {
        //Initialize the Chart with the title, axises and data
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // applyDimension in sp follows the user's font scale: at a scaled density of 2, 6 sp
        // becomes 12 px.
        float graphMarkerSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, metrics);
        float graphMarkerThickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2, metrics);
        // Font sizes are cut down to whole pixels: 14 sp at a scale of 1.5 gives 21.
        int axisLabelSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, metrics);
        int graphLabelSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, metrics);

        // Styles
        Font axisFont = new Font("Arial", Typeface.NORMAL, axisLabelSize);
        Font graphFont = new Font("Arial", Typeface.NORMAL, graphLabelSize);
        SolidColor clearColor = new SolidColor(Color.TRANSPARENT);
        SolidColor whiteColor = new SolidColor(Color.WHITE);

        XYDataset dataSet = createDataSet();
        String graphTitle = context.getString(R.string.title_graph_test);

        // An empty title string falls back to the label of the selected permission.
        if(graphTitle == null || graphTitle.length() == 0)
            graphTitle = AppHelper.getPermissionLabel();

        // The x axis counts the tests taken and the y axis shows the score; the legend is off,
        // tooltips on and URLs off.
        AFreeChart chart = ChartFactory.createXYLineChart(graphTitle, context.getString(R.string.tests_done), context.getString(R.string.graph_y_name), dataSet, PlotOrientation.VERTICAL, false, true, false);
        chart.setAntiAlias(false);
        chart.setBackgroundPaintType(clearColor);

        chart.getTitle().setPaintType(whiteColor);
        chart.getTitle().setFont(graphFont);

        XYPlot plot = chart.getXYPlot();

        // A horizontal line marks the passing score, but only when that score is non-zero.
        if(AppHelper.passingScore != 0)
        {
            ValueMarker stroke = new ValueMarker(AppHelper.passingScore, 0xFF0000, graphMarkerThickness);
            plot.addRangeMarker(stroke);
        }

        plot.setBackgroundPaintType(clearColor);
        plot.setRangeGridlinePaintType(clearColor);
        plot.setDomainGridlinePaintType(clearColor);
        plot.setRangeGridlinesVisible(false);
        plot.setDomainGridlinesVisible(false);

        // Visual de los puntos
        Paint point_fill = new Paint();
        Paint point_stroke = new Paint();

        // The start and end colours are the same, so the shader gives one even, half-transparent
        // fill across the whole point.
        Shader gradient = new LinearGradient(0, 0, 200, 200, 0x800000A0, 0x800000A0, Shader.TileMode.CLAMP);
        point_fill.setShader(gradient);
        point_stroke.setShader(gradient);

        XYLineAndShapeRenderer style = new XYLineAndShapeRenderer(point_fill, point_stroke, true);
        // createDataSet builds only one series, so index 0 is the only one styled here.
        style.setSeriesShapesVisible(0, true);
        style.setUseFillPaint(true);
        // The oval is moved back by half its size so that it sits centred on each data point.
        style.setSeriesShape(0, new OvalShape(-graphMarkerSize / 2, -graphMarkerSize / 2, graphMarkerSize, graphMarkerSize));
        style.setSeriesStroke(0, graphMarkerThickness);
        style.setSeriesPaintType(0, new SolidColor(Color.LTGRAY));
        plot.setRenderer(style);

        /* Estilo de los ejes X e Y */
        ValueAxis axisX = plot.getDomainAxis();
        axisX.setTickMarksVisible(false);
        axisX.setLabelPaintType(whiteColor);
        axisX.setAxisLinePaintType(whiteColor);
        axisX.setTickLabelPaintType(whiteColor);
        // Zero margins let the first and last tests touch the left and right edges of the plot.
        axisX.setLowerMargin(0.0);
        axisX.setUpperMargin(0.0);
        axisX.setLabelFont(axisFont);
        axisX.setTickLabelFont(axisFont);

        ValueAxis axisY = plot.getRangeAxis();
        axisY.setLabelPaintType(whiteColor);
        axisY.setTickLabelPaintType(whiteColor);
        axisY.setAxisLinePaintType(whiteColor);
        // A fixed 0..35 range keeps every chart on the same scale, whatever scores are present.
        axisY.setRange(0.0, Constants.mockQuestions);
        axisY.setLabelFont(axisFont);
        axisY.setTickLabelFont(axisFont);
        // Integer tick units keep fractional labels such as 12.5 off the score axis.
        axisY.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

        return chart;
    }

    private XYDataset createDataSet()
    {
        // Node data in XY series
        XYSeries data = new XYSeries(title);

        // Each point's x value is its index: three results plot at x = 0, 1 and 2, with y taken
        // from their values.
        for(int i = 0; i < nodeCount; i++)
            data.add(i, nodes.get(i).value);

        Log.d("NODES", "" + nodeCount);

        XYSeriesCollection dataSet = new XYSeriesCollection();
        dataSet.addSeries(data);

        return dataSet;
    }

    /**
     * The chart fills the view's current width and height, so its size follows the view's layout.
     */
    public void drawChart(Canvas canvas)
    {
        // Dibujar gráfica
        RectShape rect = new RectShape(0, 0, getWidth(), getHeight());
        chart.draw(canvas,  rect, touchPoint, chartData);

        touchPoint = null;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        drawChart(canvas);

        // Overlays are drawn after the chart so they appear on top; a view that is not interactive
        // shows the chart alone.
        if(interactive)
        {
            if(hasSelection)
            {
                FloatWrapper node = nodes.get(selectedIndex[0]);
                Paint paint = new Paint();
                paint.setColor(0xA00000FF);
                // Each line is drawn twice, one pixel apart, so it comes out two pixels thick.
                canvas.drawLine(xPositions[0], 0, xPositions[0], canvas.getHeight(), paint);
                canvas.drawLine(xPositions[0] + 1, 0, xPositions[0] + 1, canvas.getHeight(), paint);
                canvas.drawLine(0, yPositions[0], canvas.getWidth(), yPositions[0], paint);
                canvas.drawLine(0, yPositions[0] + 1, canvas.getWidth(), yPositions[0] + 1, paint);
            }
            else if(showRange)
            {
                // A light band spans the two x positions; each edge gets a white double line and a
                // circle at its own y value.
                Paint stroke = new Paint();
                Paint fill = new Paint();
                stroke.setColor(0xFFFFFFFF);
                fill.setColor(0x200000FF);
                canvas.drawRect(xPositions[0], 0, xPositions[1], canvas.getHeight(), fill);
                canvas.drawLine(xPositions[0], 0, xPositions[0], canvas.getHeight(), stroke);
                canvas.drawLine(xPositions[0] + 1, 0, xPositions[0] + 1, canvas.getHeight(), stroke);
                canvas.drawCircle(xPositions[0] + 1, yPositions[0], 6, stroke);
                canvas.drawLine(xPositions[1], 0, xPositions[1], canvas.getHeight(), stroke);
                canvas.drawLine(xPositions[1] + 1, 0, xPositions[1] + 1, canvas.getHeight(), stroke);
                canvas.drawCircle(xPositions[1] + 1, yPositions[1], 6, stroke);
            }
        }
    }

    /**
     * Returning true claims the gesture, so the view keeps getting the later move and up events.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        super.onTouchEvent(event);
        return true;
    }

    /**
     * The constructor registers this view as a listener, but chart changes and progress do nothing
     * here, so they trigger no redraw by themselves.
     */
    @Override
    public void chartChanged(ChartChangeEvent event)
    {

    }

    @Override
    public void chartProgress(ChartProgressEvent event)
    {

    }

}
