/*
 * Redirects launches of io.dcloud.PandoraEntryActivity to this app's FMPandoraEntryActivity while
 * keeping the intent's package name. Every other intent is passed through unchanged to
 * PandoraEntry.startActivity.
 */
package com.jalvatro.dogtraining;

import android.content.ComponentName;
import android.content.Intent;

import io.dcloud.PandoraEntry;

public class FMPandoraEntry extends PandoraEntry {


  @Override
  public void startActivity(Intent intent) {
    ComponentName componentName = intent.getComponent();
    String businessActivityPkg = componentName.getPackageName();
    String activityClassName = componentName.getClassName();
    if(activityClassName.equals("io.dcloud.PandoraEntryActivity")){
        componentName = new ComponentName(businessActivityPkg, "com.jalvatro.dogtraining.FMPandoraEntryActivity");
        intent.setComponent(componentName);
    }
    super.startActivity(intent);
  }
}
