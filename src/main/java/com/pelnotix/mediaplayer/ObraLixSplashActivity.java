/*
 * Launch screen whose base class calls onPrerequisitesReady. Only when storage permissions are
 * held does it open the main activity and finish, so the splash does not stay on the back stack.
 */
package com.pelnotix.mediaplayer;

import android.content.Intent;

import com.pelnotix.mediaplayer.libs.activity.BaseSplashActivity;

import unnamed.ActivitySplashBinding;
import unnamed.AppUtils;
import unnamed.SharedConstants;

/**
 * Launcher: once Play services answer and storage may be read, opens the main screen.
 */
public class ObraLixSplashActivity extends BaseSplashActivity<ActivitySplashBinding> {

    @Override
    protected ActivitySplashBinding inflateBinding() {
        return ActivitySplashBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onPrerequisitesReady() {
        // Without the permissions it requests them and returns without opening the main screen.
        if (!AppUtils.hasPermissions(this, getRequiredPermissions())) {
            requestRequiredPermissions();
            return;
        }
        startActivity(new Intent(this, ObraLixMainActivity.class));
        finish();
    }

    @Override
    public String[] getRequiredPermissions() {
        return SharedConstants.STORAGE_PERMISSIONS;
    }
}
