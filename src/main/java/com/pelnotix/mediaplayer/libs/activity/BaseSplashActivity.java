/*
 * Base class for a splash screen that holds back app startup until Google Play services and
 * runtime permissions are in place. onCreate inflates the subclass's binding and sets it as the
 * content view. The first eligible onResume checks Play services: success calls
 * onPrerequisitesReady, a user-resolvable error shows the system dialog with request code 1000,
 * and any other error shows a toast and exits. requestRequiredPermissions uses request code 1001,
 * and onRequestPermissionsResult routes that result to onPrerequisitesReady or onPermissionDenied.
 * The back key and back press are swallowed.
 */
package com.pelnotix.mediaplayer.libs.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;

import com.pelnotix.mediaplayer.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import unnamed.AppUtils;
import unnamed.AndroidVersions;
import unnamed.ViewBindingHolder;

public abstract class BaseSplashActivity<T extends ViewBindingHolder> extends BaseFragmentActivity {
  /**
   * When false, onResume skips the Play services check entirely, so the subclass must set it
   * before the first resume to take effect.
   */
  public boolean checkOnResume = true;
  /**
   * Set in onPause and cleared in onResume, so onResumedFromPause fires only on resumes that
   * follow a pause and never on the first resume after onCreate.
   */
  private boolean wasPaused;
  protected T binding;
  private boolean servicesChecked;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = inflateBinding();
    setContentView(binding.getRoot());
    applyRtlLayout();
  }

  protected abstract T inflateBinding();

  private void checkPlayServices() {
    GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
    try {
      final int result = availability.isGooglePlayServicesAvailable(this);

      // A result of SUCCESS means services are available, so startup goes on at once.
      if (result == ConnectionResult.SUCCESS) {
        onPrerequisitesReady();
      } else if (availability.isUserResolvableError(result)) {
        // Reset so the next onResume, such as after the user returns from the resolution dialog,
        // runs the check again.
        servicesChecked = false;
        availability.showErrorDialogFragment(this, result, 1000);
      } else {
        // Unresolvable errors end the splash: the error text is shown, then handleUpNavigation
        // calls onExit and finishes.
        showShortToast(availability.getErrorString(result));
        handleUpNavigation();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  protected void onPause() {
    super.onPause();
    wasPaused = true;
  }

  @Override
  protected void onResume() {
    super.onResume();

    if (!servicesChecked && checkOnResume) {
      // Set before the check so later resumes do not repeat it; only the resolvable-error branch
      // clears it again.
      servicesChecked = true;
      checkPlayServices();
    }

    if (wasPaused) {
      wasPaused = false;
      onResumedFromPause();
    }
  }

  protected void onResumedFromPause() {
  }

  public abstract void onPrerequisitesReady();

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Returning true consumes the back key, so the activity stays open when
    // AndroidVersions.isBackAllowed is false.
    if (!AndroidVersions.isBackAllowed() && keyCode == KeyEvent.KEYCODE_BACK) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  public abstract String[] getRequiredPermissions();

  public void onPermissionDenied() {
    showShortToastRes(R.string.info_permission_denied);
    handleUpNavigation();
  }

  public void requestRequiredPermissions() {
    try {
      // check if we have to ask for permissions
      if (AndroidVersions.needsRuntimePermissions() && !AppUtils.hasPermissions(this, getRequiredPermissions())) {
        ActivityCompat.requestPermissions(this, getRequiredPermissions(), 1001);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  public void handleBackPress() {
    // no-op
  }

  @Override
  public boolean handleUpNavigation() {
    onExit();
    finish();
    return true;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // Only results for code 1001, the code used in requestRequiredPermissions, are handled; other
    // codes reach only the superclass.
    if (requestCode == 1001) {
      try {
        if (AppUtils.isAllGranted(grantResults)) {
          onPrerequisitesReady();
        } else {
          onPermissionDenied();
        }
      } catch (Exception e) {
        // An exception thrown by onPrerequisitesReady also lands here, so the denial path with its
        // toast and exit can run after a grant.
        e.printStackTrace();
        onPermissionDenied();
      }

    }
  }
}
