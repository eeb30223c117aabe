/*
 * Screen that only handles permissions. It clears checkOnResume before the base onCreate runs. It
 * finishes at once if storage permissions are already held; otherwise it requests them and
 * finishes when the base reports the prerequisites ready.
 */
package com.pelnotix.mediaplayer;

import android.os.Bundle;

import com.pelnotix.mediaplayer.libs.activity.BaseSplashActivity;

import unnamed.ActivitySplashBinding;
import unnamed.AppUtils;
import unnamed.SharedConstants;

/**
 * Asks for the storage permissions, then closes.
 */
public class ObraLixGrantActivity extends BaseSplashActivity<ActivitySplashBinding> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate, which is the first point where the base class could
        // read it.
        checkOnResume = false;
        super.onCreate(savedInstanceState);
        if (AppUtils.hasPermissions(this, getRequiredPermissions())) {
            finish();
        } else {
            requestRequiredPermissions();
        }
    }

    @Override
    protected ActivitySplashBinding inflateBinding() {
        return ActivitySplashBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onPrerequisitesReady() {
        finish();
    }

    @Override
    public String[] getRequiredPermissions() {
        return SharedConstants.STORAGE_PERMISSIONS;
    }
}
