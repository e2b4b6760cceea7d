package com.jalvatro.dogtraining.ui.fragment.person;

import com.fm.gq.permissioncheck.PCM;

/**
 * Answer of the consent screen opened from the person tab's agreement entry; consent was already
 * given at launch, so neither answer changes anything.
 */
public class LaunchCallback implements PCM.Result {
    public PersonFragment fragment;

    public LaunchCallback(PersonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPass() {
    }

    /**
     * Closing does not withdraw the consent given at launch.
     */
    @Override
    public void onClose() {
    }
}
