// Stand-in for AFreeChart (the classes and obfuscated names the app calls): the chart factory; a(...) makes an XY line chart.
package l.a.a;

import android.graphics.Paint;

import l.a.a.o.m;
import l.a.a.t.a0;
import l.a.a.t.u;
import l.a.b.n.g_2;

public class c
{
    /** An XY line chart. Only the vertical orientation exists here, and the stand-in draws no legend, tooltips or URLs. */
    public static a a(String title, String xLabel, String yLabel, g_2 data, u orientation, boolean legend, boolean tooltips, boolean urls)
    {
        a0 plot = new a0(data, new m(xLabel), new m(yLabel), new l.a.a.u.e.e_2(new Paint(), new Paint(), true));
        return new a(new l.a.a.s.a(title), plot);
    }
}
