// Stand-in for AFreeChart (the classes and obfuscated names the app calls): a chart progress listener; h(event) is called as the chart draws.
package l.a.a.r;

public interface g_2
{
    void h(f_2 event);
}
