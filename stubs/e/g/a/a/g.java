// Stand-in for an obfuscated channel reader (not served here). The channel is written into a
// packaged APK; an app started without one carries none, so the default is given.
package e.g.a.a;

import android.content.Context;

public class g {
    public static String b(Context context, String defaultChannel) {
        return defaultChannel;
    }
}
