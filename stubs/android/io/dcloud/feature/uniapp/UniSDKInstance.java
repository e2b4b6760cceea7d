// Stands in for the uni-app runtime's (DCloud) page instance that hosts a module: only the context it
// hands to modules.
package io.dcloud.feature.uniapp;

import android.content.Context;

public class UniSDKInstance {

    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
