// Stand-in for AFreeChart (the classes and obfuscated names the app calls): the chart. t() gives its title, u() its XY plot; B sets
// anti-aliasing, z the background paint; a/b add change/progress listeners; d(canvas, area, anchor,
// info) draws it inside the area.
package l.a.a;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;

import l.a.a.r.c;
import l.a.a.r.e_2;
import l.a.a.r.f_2;
import l.a.a.r.g_2;
import l.a.a.t.a0;
import l.a.c.e.i_2;

public class a
{
    private final l.a.a.s.a title;
    private final a0 plot;
    private boolean antiAlias = true;
    private l.a.c.d_2 background = new l.a.c.d_2(0xFFFFFFFF);
    private final ArrayList<e_2> changeListeners = new ArrayList<>();
    private final ArrayList<g_2> progressListeners = new ArrayList<>();

    public a(l.a.a.s.a title, a0 plot)
    {
        this.title = title;
        this.plot = plot;
    }

    public l.a.a.s.a t() { return title; }
    public a0 u() { return plot; }
    public void a(e_2 listener) { changeListeners.add(listener); }
    public void b(g_2 listener) { progressListeners.add(listener); }

    public void B(boolean antiAlias)
    {
        this.antiAlias = antiAlias;
        changed();
    }

    public void z(l.a.c.d_2 paint)
    {
        background = paint;
        changed();
    }

    private void changed()
    {
        for(e_2 listener : changeListeners)
            listener.L(new c(this));
    }

    private void progress(int percent)
    {
        for(g_2 listener : progressListeners)
            listener.h(new f_2(this, percent));
    }

    /** Draws the chart inside the area. The anchor is a point to mark; this stand-in draws no crosshair. */
    public void d(Canvas canvas, i_2 area, PointF anchor, d_2 info)
    {
        progress(0);
        canvas.save();
        canvas.clipRect(area.getX(), area.getY(), area.getX() + area.getWidth(), area.getY() + area.getHeight());
        Paint fill = new Paint();
        fill.setColor(background.getColor());
        canvas.drawRect(area.getX(), area.getY(), area.getX() + area.getWidth(), area.getY() + area.getHeight(), fill);
        float titleHeight = title.draw(canvas, area, antiAlias);
        i_2 plotArea = plot.draw(canvas, new i_2(area.getX(), area.getY() + titleHeight, area.getWidth(), area.getHeight() - titleHeight), antiAlias);
        canvas.restore();
        if(info != null)
        {
            info.chartArea = area;
            info.plotArea = plotArea;
        }
        progress(100);
    }
}
