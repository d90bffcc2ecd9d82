// Stand-in for AFreeChart (the classes and obfuscated names the app calls): a chart progress event (percent of a drawing done).
package l.a.a.r;

public class f_2
{
    public final Object source;
    public final int percent;

    public f_2(Object source, int percent)
    {
        this.source = source;
        this.percent = percent;
    }
}
