// Stands in for the uni-app runtime's (DCloud) module base class: the runtime sets the instance whose
// context the module's methods use.
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

public abstract class UniModule {

    public UniSDKInstance mUniSDKInstance;
}
