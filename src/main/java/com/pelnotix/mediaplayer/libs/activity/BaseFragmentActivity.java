/*
 * Supplies a shared base for the app's activities: a blocking progress dialog, toasts, dialogs,
 * toolbar and search tinting, RecyclerView setup, file sharing, an optional overlay controller and
 * a network-change receiver. onCreate builds the progress dialog, the icon color and home arrow,
 * and a DataRepository that onDestroy shuts down, then registers a back callback. A back press
 * flows from that callback, or from onKeyDown on older versions, into handleBackPress and
 * handleBackAction. Those collapse an open search first, then ask handleUpNavigation, and
 * otherwise ask to confirm exit or wait for a second press. Pushed fragments are tracked in
 * fragmentStack, whose tags are saved in onSaveInstanceState and looked up again by
 * restoreFragmentTags.
 */
package com.pelnotix.mediaplayer.libs.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotix.mediaplayer.R;
import com.pelnotix.mediaplayer.libs.fragment.BaseFragment;
import com.pelnotix.mediaplayer.libs.view.DividerItemDecoration;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.ExecutorProvider;
import unnamed.AndroidVersions;
import unnamed.IoExecutors;
import unnamed.SearchListener;
import unnamed.DataRepository;
import unnamed.InsetsReader;
import unnamed.Action;
import unnamed.SearchClickListener;
import unnamed.ResourceCompat;
import unnamed.AlertDialogBuilder;
import unnamed.AdManager;

/**
 * Fragment bookkeeping does nothing until a subclass calls initFragmentStack: while fragmentStack
 * is null, addFragment drops fragments, restoreFragmentTags restores nothing and the stack queries
 * report empty.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

  /**
   * Default tint for toolbar text, overflow, home and search icons, read from resources in
   * onCreate; setupToolbarColors falls back to it when passed -1.
   */
  public int iconColor;
  /**
   * Arrow used as the up indicator, chosen by layout direction in onCreate; setupToolbarColors
   * tints this same object in place.
   */
  public Drawable homeIcon;
  /**
   * backPressCount and lastBackPressTime drive the press-twice-to-exit check in handleExitPress.
   */
  private int backPressCount;
  private long lastBackPressTime;
  /**
   * Built once in onCreate; stays null if creation threw, which turns the show and dismiss helpers
   * into no-ops.
   */
  private Dialog progressDialog;
  /**
   * When false, back at the root opens a confirmation dialog; when true, the two-press toast path
   * in handleExitPress is used instead.
   */
  private boolean exitConfirmEnabled;
  /**
   * Set by setupSearchView; the back handlers treat a non-iconified view as an open search and
   * collapse it before anything else.
   */
  public SearchView searchView;
  /**
   * Null unless a subclass overrides createOverlayController and calls initOverlayController;
   * released in onDestroy.
   */
  public AdManager overlayController;
  public ViewGroup overlayContainer;
  /**
   * Non-null while registered; registerConnectivityReceiver uses it to ignore repeat calls.
   */
  private ConnectivityReceiver connectivityReceiver;
  private ConnectivityListener connectivityListener;
  /**
   * Fragments pushed through this activity, oldest first, so the last entry is the top of the
   * stack.
   */
  public ArrayList<Fragment> fragmentStack;
  public DataRepository dataRepository;
  /**
   * First value from InsetsReader, taken only when it returns exactly two values.
   */
  private int statusBarInset;

  public void onLayoutReady() {
  }


  /**
   * A failure here leaves progressDialog null instead of crashing onCreate.
   */
  private void createProgressDialog() {
    try {
      progressDialog = new Dialog(this);
      progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      progressDialog.setContentView(R.layout.item_progress_bar);
      // Not cancelable, and the key listener below consumes BACK by returning true for it, so the
      // user cannot close the dialog; only dismissProgressDialog does.
      progressDialog.setCancelable(false);
      progressDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_BACK);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  public void showLoading() {
    showLoadingText(R.string.info_loading);
  }

  public void showLoadingText(int message) {
    showLoadingMessage(getString(message));
  }

  /**
   * Updates the text even when the dialog is already visible, so repeat calls change the message
   * without showing it twice. If the layout lacks tv_message, nothing is shown.
   */
  public void showLoadingMessage(String message) {
    if (progressDialog != null) {
      TextView messageView = progressDialog.findViewById(R.id.tv_message);
      if (messageView != null) {
        messageView.setText(message);
        if (!progressDialog.isShowing()) {
          progressDialog.show();
        }
      }
    }
  }

  public void showLongToastRes(int message) {
    showLongToast(getString(message));
  }

  public void showLongToast(String message) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
  }

  public void showShortToastRes(int message) {
    showShortToast(getString(message));
  }

  public void showShortToast(String message) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
  }

  public void setExitConfirmEnabled(boolean exitConfirmEnabled) {
    this.exitConfirmEnabled = exitConfirmEnabled;
  }

  /**
   * On Yes the onExit hook runs before finish; the negative action is null, so No runs no extra
   * code.
   */
  public void showExitConfirm() {
    createConfirmDialog(
        R.mipmap.ic_launcher,
        R.string.title_confirm,
        R.string.title_yes,
        R.string.title_no,
        getString(R.string.info_close_app),
        () -> {
          onExit();
          finish();
        },
        null
    ).show();
  }

  /**
   * Hook for subclasses, called just before finish on both exit paths; empty here.
   */
  public void onExit() {
  }

  /**
   * Returns null for id 0, for a missing drawable, or when loading throws, so callers must check
   * the result.
   */
  public Drawable getDrawableSafe(@DrawableRes int drawId) {
    try {
      if (drawId != 0) {
        Drawable drawable = ResourceCompat.getDrawable(this, drawId);
        if (drawable != null) {
          return drawable;
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * True when any stacked BaseFragment reports shouldShowLoading; the home button and back
   * handling both route through this public method, so a subclass override changes both.
   */
  public boolean handleUpNavigation() {
    return hasActiveFragment();
  }

  /**
   * Order matters: an open search is collapsed first, then up navigation gets a chance, and only
   * then the exit path. Every path returns true, so the event is always consumed.
   */
  public boolean handleBackAction() {
    if (searchView != null && !searchView.isIconified()) {
      collapseSearchView();
      return true;
    }
    if (handleUpNavigation()) {
      return true;
    }
    if (!exitConfirmEnabled) {
      showExitConfirm();
      return true;
    }

    handleExitPress();
    return true;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // RGBA_8888 asks for a 32-bit window surface with an alpha channel.
    getWindow().setFormat(PixelFormat.RGBA_8888);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    // This call replaces the mode set just above, so always-hidden plus adjust-resize is what
    // stays in effect: the keyboard starts hidden and the window resizes when it opens.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    // Runs before any subclass onCreate code, so showLoading is usable from there; if creation
    // throws, the field stays null.
    createProgressDialog();
    iconColor = getResources().getColor(R.color.icon_action_bar_color);
    // The RTL check picks between two arrow drawables so the up indicator matches the layout
    // direction.
    homeIcon = ResourceCompat.getDrawable(this, AppUtils.isRtl() ? R.drawable.ic_arrow_next_white_24dp : R.drawable.ic_arrow_back_white_24dp);
    int[] inset = InsetsReader.getInsets(this);
    // Any other array length, or null, leaves statusBarInset at 0.
    if (inset != null && inset.length == 2) {
      statusBarInset = inset[0];
    }
    // Owned by this activity and shut down in onDestroy.
    dataRepository = new DataRepository(IoExecutors.getInstance(), ExecutorProvider.getInstance());
    // Registered with this activity as lifecycle owner, so the dispatcher drops the callback when
    // the activity is destroyed.
    registerBackCallback();

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Null checks cover setups that never ran; the receiver field is cleared so a later
    // registerConnectivityReceiver call is not skipped.
    if (dataRepository != null) {
      dataRepository.shutdown();
    }
    if (overlayController != null) {
      overlayController.destroy();
    }
    if (connectivityReceiver != null) {
      unregisterReceiver(connectivityReceiver);
      connectivityReceiver = null;
    }
  }

  @Override
  protected void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    // Tags are saved in stack order, oldest first, so restoreFragmentTags rebuilds the same order.
    // An empty or null stack writes no key.
    if (fragmentStack != null && fragmentStack.size() > 0) {
      ArrayList<String> fragmentTags = new ArrayList<>();
      for (Fragment fragment : fragmentStack) {
        fragmentTags.add(fragment.getTag());
      }
      outState.putStringArrayList("key_fragment_tags", fragmentTags);
    }
  }

  /**
   * Call after initFragmentStack and once the support fragment manager holds its restored
   * fragments, since each tag is looked up there; otherwise nothing is added.
   */
  public void restoreFragmentTags(Bundle savedInstanceState) {
    // Rebuild the screen stack when windows are destroyed and recreated
    if (savedInstanceState != null && fragmentStack != null) {
      ArrayList<String> savedTags = savedInstanceState.getStringArrayList("key_fragment_tags");
      if (savedTags != null && savedTags.size() > 0) {
        // Tags are looked up in saved order, so the rebuilt stack keeps the same top entry.
        for (String tag : savedTags) {
          // A tag that finds no fragment adds nothing, so the stack holds no null entry.
          addFragment(getSupportFragmentManager().findFragmentByTag(tag));
        }
      }
    }
  }


  private void registerBackCallback() {
    // Enabled from the start, so it receives every back press the dispatcher routes to it and
    // forwards each to handleBackPress.
    OnBackPressedCallback callback = new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        handleBackPress();
      }
    };
    getOnBackPressedDispatcher().addCallback(this, callback);
  }

  /**
   * Creates the controller through the overridable factory; with the default null factory every
   * overlay call takes its no-controller branch.
   */
  public void initOverlayController() {
    overlayController = createOverlayController();
  }

  public AdManager createOverlayController() {
    return null;
  }

  /**
   * The id must name a ViewGroup, since the found view is passed to setOverlayContainer; an id not
   * in the layout does nothing.
   */
  public void setOverlayVisible(int viewId, boolean isVisible) {
    if (findViewById(viewId) != null) {
      setOverlayContainer(findViewById(viewId), isVisible);
    }
  }

  /**
   * Without a controller the container is hidden whatever isVisible says, so the overlay area
   * takes no layout space.
   */
  public void setOverlayContainer(ViewGroup overlayContainer, boolean isVisible) {
    this.overlayContainer = overlayContainer;
    if (overlayController != null) {
      overlayController.attach(overlayContainer, isVisible);
    } else {
      overlayContainer.setVisibility(View.GONE);
    }
  }

  /**
   * Without a controller onApply runs at once, so callers get their action either way; with one,
   * the controller receives both the force flag and the action.
   */
  public void applyOverlayAction(boolean force, Action onApply) {
    if (overlayController != null) {
      overlayController.show(force, onApply);
    } else if (onApply != null) {
      onApply.run();
    }
  }


  /**
   * Only in RTL is the decor view switched and onLayoutReady called; in LTR the hook never fires
   * from here.
   */
  public void applyRtlLayout() {
    try {
      if (AppUtils.isRtl()) {
        getWindow().getDecorView();
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        onLayoutReady();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Only the first call registers; later calls return early and keep the earlier listener, until
   * onDestroy clears the receiver.
   */
  public void registerConnectivityReceiver(ConnectivityListener listener) {
    if (connectivityReceiver != null) {
      return;
    }

    connectivityReceiver = new ConnectivityReceiver();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    this.connectivityListener = listener;

    // Newer platform versions require an explicit exported flag when a receiver is registered at
    // run time, so the flag form is used there.
    if (AndroidVersions.requiresReceiverExportFlag()) {
      registerReceiver(connectivityReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    } else {
      registerReceiver(connectivityReceiver, intentFilter);
    }
  }

  private class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (connectivityListener != null) {
        connectivityListener.onConnectivityChanged(AppUtils.isNetworkAvailable(BaseFragmentActivity.this));
      }
    }
  }

  public interface ConnectivityListener {
    void onConnectivityChanged(boolean isConnected);
  }

  /*----------------------------------------
  *              FRAGMENT SECTION
  *----------------------------------------*/

  public void initFragmentStack() {
    // Must run before any push or restore; calling it again replaces the list and drops every
    // tracked entry.
    fragmentStack = new ArrayList<>();
  }

  /**
   * Null fragments, or a null stack, are ignored, so the list never holds null.
   */
  public synchronized void addFragment(Fragment fragment) {
    if (fragment != null && fragmentStack != null) {
      fragmentStack.add(fragment);
    }
  }

  /**
   * Removes the top entry even when it is not a BaseFragment, but returns true only when a
   * BaseFragment was removed and told to removeAndShowTarget; an empty or null stack returns
   * false.
   */
  public synchronized boolean popFragment() {
    if (fragmentStack != null && fragmentStack.size() > 0) {
      Fragment fragment = fragmentStack.remove(fragmentStack.size() - 1);
      if (fragment != null && fragment instanceof BaseFragment) {
        BaseFragment baseFragment = (BaseFragment) fragment;
        baseFragment.removeAndShowTarget(this);
        return true;
      }
    }
    return false;
  }

  public Fragment getTopFragment() {
    int fragmentStackSize = fragmentStack != null ? fragmentStack.size() : 0;
    if (fragmentStackSize > 0) {
      return fragmentStack.get(fragmentStackSize - 1);
    }
    return null;
  }

  /**
   * Returns null for an empty stack and also when the top entry is not a BaseFragment.
   */
  public String getTopFragmentTag() {
    int fragmentStackSize = fragmentStack != null ? fragmentStack.size() : 0;
    if (fragmentStackSize > 0) {
      Fragment fragment = fragmentStack.get(fragmentStackSize - 1);
      if (fragment instanceof BaseFragment) {
        return fragment.getTag();
      }
    }
    return null;
  }

  /**
   * Same as pushFragmentWithTag with no backTag, so only the fragment in the backTo container is
   * hidden.
   */
  public void pushFragment(String tag, @IdRes int layout, String classType, @IdRes int backTo, Bundle data) {
    pushFragmentWithTag(tag, layout, classType, backTo, null, data);
  }

  /**
   * Adds, never replaces: the new fragment goes into the layout container and the previous
   * fragment is only hidden, so it keeps its state and view.
   */
  public void pushFragmentWithTag(String tag, @IdRes int layout, String classType, @IdRes int backTo, String backTag, Bundle data) {
    try {
      if (!TextUtils.isEmpty(tag)) {
        Fragment fragmentExist = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragmentExist != null) {
          // A clashing tag gets a suffix so tag lookups stay unique: with tag "detail" already
          // used and two stacked fragments, the new tag is "detail3". The size is read before
          // addFragment below. Without a stack, the current time in milliseconds is appended.
          tag += (fragmentStack != null ? (fragmentStack.size() + 1) : System.currentTimeMillis());
        }
      }
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      // An unknown class name throws here, before the stack is touched; the catch below logs it
      // and nothing is pushed.
      Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), classType);
      fragment.setArguments(data);
      // Tracked before commit, so getTopFragment reports it at once even though the committed
      // transaction runs later.
      addFragment(fragment);
      transaction.add(layout, fragment, tag);

      // A backTo of 0 skips this lookup; otherwise the fragment found for that container id is
      // hidden.
      if (backTo != 0) {
        Fragment backToFragment = getSupportFragmentManager().findFragmentById(backTo);
        if (backToFragment != null) {
          transaction.hide(backToFragment);
        }
      }
      // Both hide steps may run, so a caller can hide one fragment by container and another by
      // tag.
      if (!TextUtils.isEmpty(backTag)) {
        Fragment backToFragment = getSupportFragmentManager().findFragmentByTag(backTag);
        if (backToFragment != null) {
          transaction.hide(backToFragment);
        }
      }
      transaction.commit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Passes 0 for backTo, so only the fragment tagged backTag is hidden; nothing is removed.
   */
  public void pushFragmentReplacing(String tag, @IdRes int layout, String classType, String backTag, Bundle data) {
    pushFragmentWithTag(tag, layout, classType, 0, backTag, data);
  }

  /**
   * Scans the whole stack, not just the top, and skips entries that are not BaseFragment; returns
   * true as soon as one reports shouldShowLoading.
   */
  public boolean hasActiveFragment() {
    if (fragmentStack != null && fragmentStack.size() > 0) {
      for (Fragment fragment : fragmentStack) {
        if (fragment instanceof BaseFragment) {
          BaseFragment baseFragment = (BaseFragment) fragment;
          if (baseFragment.shouldShowLoading()) {
            return true;
          }
        }
      }
    }
    return false;
  }

  // ============================================================================
  // UI HELPERS
  // ============================================================================

  public void hideActionBarElevation() {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setElevation(0);
    }
  }

  public void setActionBarTitleRes(int stringId) {
    setActionBarTitle(getResources().getString(stringId));
  }

  public void setActionBarTitle(String title) {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(title);
    }
  }

  /**
   * The int is a packed ARGB color value, not a resource id.
   */
  public void setActionBarColor(int color) {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
    }
  }

  /*----------------------------------------
  *              SEARCH SECTION
  *----------------------------------------*/

  public void collapseSearchView() {
    // The query is cleared with submit set to false so no submit callback fires; then the view is
    // iconified and collapsed and the keyboard hidden.
    if (searchView != null && !searchView.isIconified()) {
      searchView.setQuery("", false);
      searchView.setIconified(true);
      searchView.onActionViewCollapsed();

      AppUtils.hideKeyboard(this, searchView);
    }
  }

  /**
   * The menu must contain searchMenuId with a SearchView action view, or the cast and lookups
   * below throw. Relies on iconColor having been set in onCreate.
   */
  public void setupSearchView(Menu menu, int searchMenuId, SearchListener searchListener) {
    MenuItem searchMenu = menu.findItem(searchMenuId);
    searchView = (SearchView) searchMenu.getActionView();

    // Apply icon tint to search button, close button, and search edit text
    ImageView searchButton = searchView.findViewById(R.id.search_button);
    // Passing false tints the icon with iconColor rather than clearing its color filter.
    applyIconTint(searchButton, iconColor, R.drawable.ic_search_white_24dp, false);

    ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
    applyIconTint(closeButton, iconColor, R.drawable.ic_close_white_24dp, false);

    EditText searchEditText = searchView.findViewById(R.id.search_src_text);
    searchEditText.setTextColor(iconColor);
    searchEditText.setHintTextColor(iconColor);
    try {
      ImageView submitButton = searchView.findViewById(R.id.search_go_btn);
      if (submitButton != null) {
        // Clearing the image hides the submit arrow; setSubmitButtonEnabled(false) below also
        // disables it.
        submitButton.setImageDrawable(null);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String s) {
        // Returning true tells SearchView the submit was handled, so it takes no default action.
        AppUtils.hideKeyboard(BaseFragmentActivity.this, searchView);
        if (searchListener != null) {
          searchListener.onQuerySubmitted(s);
        }
        return true;
      }

      @Override
      public boolean onQueryTextChange(String s) {
        if (searchListener != null) {
          searchListener.onQueryChanged(s);
        }
        return true;
      }
    });

    searchView.setOnSearchClickListener(new SearchClickListener(this, searchListener));
    // Returning true overrides SearchView's default close handling, so the listener alone decides
    // what closing does.
    searchView.setOnCloseListener(() -> {
      if (searchListener != null) {
        searchListener.onSearchClosed();
      }
      return true;
    });
    searchView.setQueryHint(getString(R.string.title_search));
    searchView.setSubmitButtonEnabled(false);
  }

  /**
   * Assumes setupSearchView has already set searchView on the given activity.
   */
  public static void expandSearchView(BaseFragmentActivity baseFragmentActivity, SearchListener searchListener, View view) {
    baseFragmentActivity.searchView.onActionViewExpanded();

    if (searchListener != null) {
      searchListener.onSearchOpened();
    }
  }

  /*----------------------------------------
  *             DIALOG SECTION
  *----------------------------------------*/

  public AlertDialogBuilder createDialog(@StringRes int message, @StringRes int positiveLabel, @StringRes int negativeLabel) {
    return createDialogWithView(R.style.MyDialogTheme, message, positiveLabel, negativeLabel);
  }

  /**
   * The message becomes a centered custom title styled from resources; any id of 0 leaves that
   * part out. The buttons get empty listeners, so they run no code of their own.
   */
  public AlertDialogBuilder createDialogWithView(@StyleRes int style, @StringRes int message, @StringRes int positiveLabel, @StringRes int negativeLabel) {
    AlertDialogBuilder builder = new AlertDialogBuilder(this, style);
    if (message != 0) {
      TextView textView = new TextView(this);
      textView.setText(message);
      int padding = getResources().getDimensionPixelOffset(R.dimen.dialog_margin);
      textView.setPadding(padding, padding, padding, padding);
      textView.setGravity(Gravity.CENTER);
      // Size is given in pixels because getDimensionPixelSize has already converted the dimension.
      textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_title));
      textView.setTextColor(ResourceCompat.getColor(this, R.color.dialog_color_text));
      textView.setTypeface(ResourcesCompat.getFont(this, R.font.app_font_medium));
      builder.setCustomTitle(textView);
    }
    if (positiveLabel != 0) {
      builder.setPositiveButton(positiveLabel, (dialog, which) -> {
      });
    }
    if (negativeLabel != 0) {
      builder.setNegativeButton(negativeLabel, (dialog, which) -> {
      });
    }
    return builder;
  }

  public AlertDialogBuilder createActionDialog(@StyleRes int style, @DrawableRes int icon,
                                               @StringRes int title, @StringRes int positiveLabel, @StringRes int negativeLabel,
                                               String message,
                                               @Nullable Action positiveAction,
                                               @Nullable Action negativeAction) {
    AlertDialogBuilder builder = new AlertDialogBuilder(this, style);
    builder.setTitle(title);

    // -1 means no icon; any other value, including 0, is passed to setIcon.
    if (icon != -1) {
      builder.setIcon(icon);
    }
    builder.setMessage(message);
    // Null actions still get buttons; pressing them just runs nothing extra.
    builder.setNegativeButton(negativeLabel, (dialogInterface, i) -> {
      if (negativeAction != null) {
        negativeAction.run();
      }
    });
    builder.setPositiveButton(positiveLabel, (dialogInterface, i) -> {
      if (positiveAction != null) {
        positiveAction.run();
      }
    });
    return builder;
  }

  public AlertDialogBuilder createConfirmDialog(@DrawableRes int icon, @StringRes int title, @StringRes int positiveLabel, @StringRes int negativeLabel, String message, @Nullable Action positiveAction, @Nullable Action negativeAction) {
    return createActionDialog(R.style.MyDialogTheme, icon, title, positiveLabel, negativeLabel, message, positiveAction, negativeAction);
  }

  /**
   * Any exception from dismiss is logged instead of thrown.
   */
  public void dismissProgressDialog() {
    try {
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Setup toolbar with the given background color and the default icon color
   */
  public void setupToolbar(int color) {
    setupToolbarColors(color, -1, false);
  }

  /**
   * Setup toolbar with full color control
   *
   * @param color     Background color
   */
  public void setupToolbarColors(int color, int iconColor, boolean enableHome) {
    // Needs a Toolbar with id my_toolbar in the current layout; without it the whole method does
    // nothing.
    Toolbar myToolbar = findViewById(R.id.my_toolbar);
    if (myToolbar != null) {
      setSupportActionBar(myToolbar);

      // -1 is the default marker here and for iconColor; since it is also the int value of opaque
      // white (0xFFFFFFFF), white cannot be passed explicitly and the default is kept instead.
      if (color != -1) {
        setActionBarColor(color);
      }
      Drawable overflowIcon = ResourceCompat.getDrawable(getApplicationContext(), R.drawable.ic_more_vert_white_24dp);
      // An iconColor of -1 means "use the default captured in onCreate".
      int colorToUse = iconColor != -1 ? iconColor : this.iconColor;
      myToolbar.setTitleTextColor(colorToUse);
      if (overflowIcon != null) {
        tintDrawable(overflowIcon, colorToUse);
        myToolbar.setOverflowIcon(overflowIcon);
      }
      if (homeIcon != null) {
        // Tints the shared homeIcon object, so the new color also shows wherever showHomeAsUp
        // installs it as the up indicator.
        tintDrawable(homeIcon, colorToUse);
      }
      if (enableHome) {
        showHomeAsUp();
      }
    }
  }

  public void setupToolbarWithColor(int color, boolean enableHome) {
    setupToolbarColors(color, -1, enableHome);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The home (up) button returns handleUpNavigation's result directly; super is not consulted
    // for it.
    if (item.getItemId() == android.R.id.home) {
      return handleUpNavigation();
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Button views get the drawable as background, ImageView views as image; other view types are
   * left unchanged. A drawable that fails to load changes nothing.
   */
  public void applyIconTint(View view, int iconColor, @DrawableRes int drawable, boolean isClear) {
    Drawable drawableIcon = ResourceCompat.getDrawable(this, drawable);
    if (drawableIcon != null) {
      if (isClear) {
        drawableIcon.clearColorFilter();
      } else {
        tintDrawable(drawableIcon, iconColor);
      }
      if (view instanceof Button) {
        view.setBackground(drawableIcon);
      } else if (view instanceof ImageView) {
        ((ImageView) view).setImageDrawable(drawableIcon);
      }
    }
  }

  private void tintDrawable(Drawable drawable, int color) {
    // Both branches use SRC_ATOP, which paints the color only where the drawable already has
    // pixels, keeping its shape and alpha; newer versions get the BlendMode form.
    if (AndroidVersions.supportsBlendMode()) {
      drawable.setColorFilter(new android.graphics.BlendModeColorFilter(color, android.graphics.BlendMode.SRC_ATOP));
    } else {
      drawable.setColorFilter(color,
          android.graphics.PorterDuff.Mode.SRC_ATOP);
    }
  }

  /**
   * Entry point from the back callback; an open search is collapsed here, otherwise
   * handleBackAction decides.
   */
  public void handleBackPress() {
    if (searchView != null && !searchView.isIconified()) {
      collapseSearchView();
    } else if (!handleBackAction()) {
      getOnBackPressedDispatcher().onBackPressed();
    }

  }

  @Override
  public void onBackPressed() {
    // When back is routed through the dispatcher callback this override does nothing; on the older
    // path it collapses an open search first and otherwise defers to the base class.
    if (!AndroidVersions.handlesBackViaCallback()) {
      if (searchView != null && !searchView.isIconified()) {
        collapseSearchView();
        return;
      }

      super.onBackPressed();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // With callback-based back handling the key is left to the framework; otherwise BACK goes
    // straight to handleBackAction and, since that returns true, is consumed.
    if (AndroidVersions.handlesBackViaCallback()) {
      return super.onKeyDown(keyCode, event);
    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
      return handleBackAction();
    }
    return super.onKeyDown(keyCode, event);
  }
  /**
   * Shows a toast on the first back press and exits on a second back press within 2 seconds.
   */
  private void handleExitPress() {

    // Trace: a press at 1000 ms toasts and sets the count to 1; a press at 2500 ms is 1500 ms
    // later, within 2000, so the activity exits; a press at 3500 ms instead resets the count and
    // falls through to toast again, leaving the count at 1.
    if (backPressCount >= 1) {
      if ((System.currentTimeMillis() - lastBackPressTime) <= 2000) {
        onExit();
        finish();
        return;
      }
      backPressCount = 0;
    }

    lastBackPressTime = System.currentTimeMillis();
    showShortToastRes(R.string.info_press_again_to_exit);
    backPressCount++;
  }

  /**
   * Draws the content behind transparent status and navigation bars.
   */
  public void setTransparentSystemBars(boolean enable) {
    // Passing false changes nothing; earlier settings are not undone.
    if (enable) {
      try {
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for the bar colors set below to apply, and
        // the translucent flags are cleared because they take precedence over those colors.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        // These layout flags let content extend under the status and navigation bars while keeping
        // the reported insets stable.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }


  /*----------------------------------------
 *            RECYCLERVIEW SECTION
 *----------------------------------------*/

  /**
   * Setup RecyclerView with GridLayoutManager
   */
  public void setupGridLayout(RecyclerView rv, int spanCount, Drawable dividerVertical, Drawable dividerHorizontal) {
    // Tells RecyclerView its own size does not depend on adapter contents, so item changes do not
    // trigger a relayout of the list itself.
    rv.setHasFixedSize(true);
    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
    rv.setLayoutManager(gridLayoutManager);

    // Each non-null drawable adds its own decoration, so a grid can have vertical and horizontal
    // dividers, one of them or neither.
    if (dividerVertical != null) {
      rv.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL, dividerVertical));
    }
    if (dividerHorizontal != null) {
      rv.addItemDecoration(new DividerItemDecoration(this, RecyclerView.HORIZONTAL, dividerHorizontal));
    }
  }

  /**
   * Setup RecyclerView with LinearLayoutManager
   */
  public void setupLinearLayout(RecyclerView rv, Drawable divider) {
    if (divider != null) {
      rv.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL, divider));
    }
    rv.setHasFixedSize(true);

    LinearLayoutManager manager = new LinearLayoutManager(this);
    manager.setOrientation(LinearLayoutManager.VERTICAL);
    rv.setLayoutManager(manager);
  }

  // ============================================================================
  // FILE SHARING
  // ============================================================================

  protected void shareFile(String filePath) {
    // A null filePath throws inside the try and is only logged, with no toast.
    try {
      Uri uri = null;
      if (filePath.startsWith("content://")) {
        uri = Uri.parse(filePath);
      } else {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
          if (AndroidVersions.requiresFileProvider()) {
            // The authority is the package name plus ".provider", which must match a FileProvider
            // declared in the manifest, or this call throws and the catch below logs it.
            uri = FileProvider.getUriForFile(
                this,
                getPackageName() + ".provider",
                file
            );
          } else {
            uri = Uri.fromFile(file);
          }
        }
      }

      if (uri != null) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, getString(R.string.title_share)));
      } else {
        // Reached when the path does not exist or names a directory.
        showShortToastRes(R.string.info_file_error);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Uses homeIcon as the indicator when it loaded; otherwise the action bar keeps its default up
   * arrow.
   */
  public void showHomeAsUp() {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
      if (homeIcon != null) {
        getSupportActionBar().setHomeAsUpIndicator(homeIcon);
      }
    }
  }

}
