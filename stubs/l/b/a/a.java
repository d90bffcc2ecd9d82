// Stand-in for an unidentified library that the main screen calls once, on the first launch.
// What it did is not known, so this does nothing.
package l.b.a;

import android.app.Activity;

public class a {
    public static void b(Activity activity) {
    }
}
