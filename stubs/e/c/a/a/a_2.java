// Stand-in for an obfuscated third-party initialiser that RuntimeAppliction calls (not served here).
package e.c.a.a;

import android.content.Context;

public class a_2 {
    public static void a(Context context, boolean flag) {
    }
}
