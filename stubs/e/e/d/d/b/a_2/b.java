// Stand-in for an obfuscated third-party initialiser that RuntimeAppliction calls (not served here).
package e.e.d.d.b.a_2;

import android.content.Context;

public class b {
    public static void c(Context context) {
    }
}
