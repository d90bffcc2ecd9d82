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

import l.a.a.a;
import l.a.a.d_2;
import l.a.a.o.m;
import l.a.a.r.e_2;
import l.a.a.r.f_2;
import l.a.a.r.g_2;
import l.a.a.t.u;
import l.a.b.n.j_2;
import l.a.b.n.k_2;
import l.a.c.e.c;
import l.a.c.e.i_2;

/**
 * Chart view of score nodes. The two listener methods it implements are empty.
 */
public class GraphView extends View implements e_2, g_2
{
	a chart;

    d_2 chartData = null;
    public boolean interactive;
    public String title;
    public int nodeCount;
    ArrayList<FloatWrapper> nodes;
    public boolean hasSelection;
    public boolean showRange;
    public int[] selectedIndex = new int[2];
    public int[] xPositions = new int[2];
    public int[] yPositions = new int[2];
    private PointF touchPoint;

    public GraphView(Context context, ArrayList<FloatWrapper> items, String name, int average, boolean isInteractive)
    {
        super(context);

        new Handler();
        chartData = new d_2();
        interactive = isInteractive;
        title = name;
        nodes = items;

        // With null items nodeCount stays 0, so the data set is built empty.
        if(nodes != null)
            nodeCount = nodes.size();

        // This must run after title, nodes and nodeCount are set, because createDataSet reads
        // them. The data set is fixed from here on.
        chart = createChart(context);
        chart.a(this);
        chart.b(this);
    }

    private a createChart(Context context)
    {
        //Initialize the Chart with the title, axises and data
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Sizes are in sp, so they follow the user's font scale. At a scaled density of 3, the
        // marker is 18px, its stroke 6px, and the labels 42px and 54px.
        float graphMarkerSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, metrics);
        float graphMarkerThickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2, metrics);
        int axisLabelSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, metrics);
        int graphLabelSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, metrics);

        // Styles
        c axisFont = new c("Arial", Typeface.NORMAL, axisLabelSize);
        c graphFont = new c("Arial", Typeface.NORMAL, graphLabelSize);
        l.a.c.d_2 clearColor = new l.a.c.d_2(Color.TRANSPARENT);
        l.a.c.d_2 whiteColor = new l.a.c.d_2(Color.WHITE);

        l.a.b.n.g_2 dataSet = createDataSet();
        String graphTitle = context.getString(R.string.title_graph_test);

        // Falls back to the permission label when the title resource is empty.
        if(graphTitle == null || graphTitle.length() == 0)
            graphTitle = AppHelper.getPermissionLabel();

        a chart = l.a.a.c.a(graphTitle, context.getString(R.string.tests_done), context.getString(R.string.graph_y_name), dataSet, u.p, false, true, false);
        chart.B(false);
        chart.z(clearColor);

        chart.t().V(whiteColor);
        chart.t().T(graphFont);

        l.a.a.t.a0 plot = chart.u();

        if(AppHelper.defaultMode != 0)
        {
            l.a.a.t.z stroke = new l.a.a.t.z(AppHelper.defaultMode, 0xFF0000, graphMarkerThickness);
            plot.B0(stroke);
        }

        plot.w0(clearColor);
        plot.H2(clearColor);
        plot.y2(clearColor);
        plot.G2(false);
        plot.x2(false);

        // Visual de los puntos
        Paint point_fill = new Paint();
        Paint point_stroke = new Paint();

        // Start and end colours are equal, so the shader paints a single flat colour. Point fill
        // and stroke share it.
        Shader gradient = new LinearGradient(0, 0, 200, 200, 0x800000A0, 0x800000A0, Shader.TileMode.CLAMP);
        point_fill.setShader(gradient);
        point_stroke.setShader(gradient);

        l.a.a.u.e.e_2 style = new l.a.a.u.e.e_2(point_fill, point_stroke, true);
        style.b1(0, true);
        style.S0(true);
        // The -size/2 offsets centre a size-by-size box on the point, e.g. a 12px marker gives
        // (-6, -6, 12, 12).
        style.k1(0, new l.a.c.e.e_2(-graphMarkerSize / 2, -graphMarkerSize / 2, graphMarkerSize, graphMarkerSize));
        style.n1(0, graphMarkerThickness);
        style.i1(0, new l.a.c.d_2(Color.LTGRAY));
        plot.L2(style);

        /* Estilo de los ejes X e Y */
        l.a.a.o.v axisX = plot.c1();
        axisX.b0(false);
        axisX.X(whiteColor);
        axisX.V(whiteColor);
        axisX.a0(whiteColor);
        axisX.y0(0.0);
        axisX.D0(0.0);
        axisX.W(axisFont);
        axisX.Z(axisFont);

        l.a.a.o.v axisY = plot.C1();
        axisY.X(whiteColor);
        axisY.a0(whiteColor);
        axisY.V(whiteColor);
        axisY.z0(0.0, Constants.mockQuestions);
        axisY.W(axisFont);
        axisY.Z(axisFont);
        axisY.C0(m.H0());

        return chart;
    }

    private l.a.b.n.g_2 createDataSet()
    {
        // Node data in XY series
        j_2 data = new j_2(title);

        // nodeCount must not exceed nodes.size(). It is taken from the same list in the
        // constructor.
        for(int i = 0; i < nodeCount; i++)
            data.f(i, nodes.get(i).value);

        Log.d("NODES", "" + nodeCount);

        k_2 dataSet = new k_2();
        dataSet.X(data);

        return dataSet;
    }

    public void drawChart(Canvas canvas)
    {
        // Dibujar gráfica
        i_2 rect = new i_2(0, 0, getWidth(), getHeight());
        // touchPoint is passed to one draw only and then cleared.
        chart.d(canvas,  rect, touchPoint, chartData);

        touchPoint = null;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        drawChart(canvas);

        // Overlays are drawn after the chart so they sit on top. A selection takes priority over a
        // range. Each line is drawn at x and x + 1 to make it 2px wide.
        if(interactive)
        {
            if(hasSelection)
            {
                // selectedIndex[0] must be a valid index into nodes whenever hasSelection is set,
                // or this throws.
                FloatWrapper node = nodes.get(selectedIndex[0]);
                Paint paint = new Paint();
                paint.setColor(0xA00000FF);
                canvas.drawLine(xPositions[0], 0, xPositions[0], canvas.getHeight(), paint);
                canvas.drawLine(xPositions[0] + 1, 0, xPositions[0] + 1, canvas.getHeight(), paint);
                canvas.drawLine(0, yPositions[0], canvas.getWidth(), yPositions[0], paint);
                canvas.drawLine(0, yPositions[0] + 1, canvas.getWidth(), yPositions[0] + 1, paint);
            }
            else if(showRange)
            {
                Paint stroke = new Paint();
                Paint fill = new Paint();
                stroke.setColor(0xFFFFFFFF);
                fill.setColor(0x200000FF);
                // A translucent band from xPositions[0] to xPositions[1]. Each edge gets a 2px
                // white line and a 6px circle at its y position.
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

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning true keeps delivering the rest of the gesture to this view.
        super.onTouchEvent(event);
        return true;
    }

    @Override
    public void L(l.a.a.r.c event)
    {

    }

    @Override
    public void h(f_2 event)
    {

    }

}
