// Stands in for the uni-app runtime's (DCloud) JavaScript callback: invoke answers once, and
// invokeAndKeepAlive answers and keeps the callback for later answers.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {

    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
