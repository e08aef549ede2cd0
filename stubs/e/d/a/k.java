// Stand-in for an obfuscated third-party initialiser that RuntimeAppliction calls (not served here).
package e.d.a;

import android.content.Context;

public class k {
    public static void e(Context context) {
    }
}
