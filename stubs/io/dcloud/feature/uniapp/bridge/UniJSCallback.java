// Stand-in for the uni-app host SDK: the JS callback that a page hands to a module method.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
