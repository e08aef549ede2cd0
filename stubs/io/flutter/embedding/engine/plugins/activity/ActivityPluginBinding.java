// Stand-in for Flutter's ActivityPluginBinding: the activity, and the plugins' permission-result listeners.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener;

public class ActivityPluginBinding {
    private final Activity activity;
    private final List<RequestPermissionsResultListener> listeners = new ArrayList<>();

    public ActivityPluginBinding(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Unlike Flutter's binding, this stub has no way to remove a listener, so it stays for the
     * binding's life.
     */
    public void addRequestPermissionsResultListener(RequestPermissionsResultListener listener) {
        listeners.add(listener);
    }

    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean handled = false;
        for (RequestPermissionsResultListener listener : new ArrayList<>(listeners)) {
            handled |= listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        return handled;
    }
}
