// Stand-in for AFreeChart (the classes and obfuscated names the app calls): a chart change event.
package l.a.a.r;

public class c
{
    public final Object source;

    public c(Object source)
    {
        this.source = source;
    }
}
