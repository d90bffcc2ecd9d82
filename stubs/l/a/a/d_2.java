// Stand-in for AFreeChart (the classes and obfuscated names the app calls): the chart rendering info, filled in by a draw.
package l.a.a;

import l.a.c.e.i_2;

public class d_2
{
    public i_2 chartArea;
    public i_2 plotArea;
}
