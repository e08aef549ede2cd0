// Stand-in for androidx.viewbinding.ViewBinding (not served here): what the binding classes implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
