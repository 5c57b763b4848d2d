// Stand-in for the uni-app host SDK: the page instance that the host makes on its Activity.
package io.dcloud.feature.uniapp;

import android.content.Context;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UniSDKInstance {
    private final Context context;
    private final Map<String, List<UniJSCallback>> eventListeners = new HashMap<>();

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** How a page listens for a global event. */
    public void addEventListener(String eventName, UniJSCallback callback) {
        eventListeners.computeIfAbsent(eventName, name -> new ArrayList<>()).add(callback);
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        for (UniJSCallback callback : eventListeners.getOrDefault(eventName, List.of())) {
            callback.invoke(params);
        }
    }
}
