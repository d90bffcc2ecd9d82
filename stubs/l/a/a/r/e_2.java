// Stand-in for AFreeChart (the classes and obfuscated names the app calls): a chart change listener; L(event) is called when the chart changes.
package l.a.a.r;

public interface e_2
{
    void L(c event);
}
