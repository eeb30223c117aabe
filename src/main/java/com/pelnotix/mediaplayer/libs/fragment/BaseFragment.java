/*
 * Base fragment that inflates a view binding and configures itself from a BaseFragmentConfigModel.
 * On the first onViewCreated it restores the config and keyword, checks cast availability, calls
 * setupViews, then calls onCastAvailable when cast is available. onSaveInstanceState writes the
 * config and keyword under "configure_model" and "keyword", the same keys restoreConfig reads.
 * setKeyword stores a new search keyword and notifies subclasses through onKeywordChanged.
 * removeAndShowTarget closes this fragment and brings back the fragment named in its config.
 */
package com.pelnotix.mediaplayer.libs.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.pelnotix.mediaplayer.libs.activity.BaseFragmentActivity;

import unnamed.AppUtils;
import unnamed.ViewBindingHolder;

/**
 * Base fragment. Config and keyword come back once the view exists, and setupViews runs at most once per
 * instance.
 */
public abstract class BaseFragment<T extends ViewBindingHolder> extends Fragment {
  /**
   * Assigned in onCreateView and null until then.
   */
  protected T binding;
  protected String keyword;
  protected BaseFragmentConfigModel configModel;
  private boolean initialized;
  /**
   * Changed only through setKeywordPending; a successful setKeyword clears it.
   */
  private boolean keywordPending;

  /**
   * Derived in restoreConfig and false whenever there is no config.
   */
  private boolean loadMoreAllowed;

  /**
   * Set only when the host activity is a BaseFragmentActivity; otherwise it stays false and
   * onCastAvailable is never called.
   */
  private boolean castAvailable;

  public abstract void setupViews();

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    binding = inflateBinding(inflater, container);
    return binding.getRoot();
  }

  protected abstract T inflateBinding(final LayoutInflater inflater, final ViewGroup container);

  private void checkCastAvailable() {
    try {
      if (getActivity() instanceof BaseFragmentActivity) {
        castAvailable = AppUtils.isCastAvailable();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Removing this fragment and showing the target happen in one transaction, and the target's
   * non-empty title becomes the action bar title first.
   */
  public void removeAndShowTarget(BaseFragmentActivity activity) {
    try {
      final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
      ft.remove(this);

      Fragment currentFragment = findTargetFragment(activity);
      if (currentFragment != null) {
        // The target is cast to BaseFragment; any other fragment type throws, the catch prints it,
        // and the transaction is never committed.
        String title = ((BaseFragment) currentFragment).getConfigTitle();
        if (!TextUtils.isEmpty(title)) {
          activity.setActionBarTitle(title);
        }
        ft.show(currentFragment);
      }
      // This commit still goes through after state has been saved, but the change may then be lost
      // when the activity is restored.
      ft.commitAllowingStateLoss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private Fragment findTargetFragment(FragmentActivity activity) {
    // A positive id takes precedence over the tag. For example, id 0 with tag "list" falls through
    // to the tag lookup, and no config or an empty tag returns null.
    final int targetFragmentId = configModel != null ? configModel.getId() : 0;
    if (targetFragmentId > 0) {
      return activity.getSupportFragmentManager().findFragmentById(targetFragmentId);
    }

    final String targetFragmentTag = configModel != null ? configModel.getTag() : null;
    if (!TextUtils.isEmpty(targetFragmentTag)) {
      return activity.getSupportFragmentManager().findFragmentByTag(targetFragmentTag);
    }

    return null;
  }

  private String getConfigTitle() {
    return configModel != null ? configModel.getTitle() : null;
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);

    // The keyword is saved only alongside a config, so a keyword set without a config is not
    // restored.
    if (configModel != null) {
      outState.putParcelable("configure_model", configModel);

      if (hasKeyword()) {
        outState.putString("keyword", keyword);
      }
    }
  }

  public boolean shouldShowLoading() {
    return false;
  }

  protected boolean isLoadMoreAllowed() {
    return loadMoreAllowed;
  }

  protected boolean isKeywordPending() {
    return keywordPending;
  }

  protected boolean hasKeyword() {
    return !TextUtils.isEmpty(keyword);
  }

  public void notifyItemsChanged() {
  }

  /**
   * All three fields are overwritten. A bundle without these keys leaves a null config, a null
   * keyword and load-more disabled.
   */
  public void restoreConfig(final Bundle bundle) {
    configModel = bundle.getParcelable("configure_model");
    keyword = bundle.getString("keyword");
    loadMoreAllowed = configModel != null && configModel.isAllowLoadMore();
  }

  protected void onCastAvailable() {
  }

  protected void setKeywordPending(boolean pending) {
    keywordPending = pending;
  }

  public void onKeywordChanged() {
  }

  /**
   * Calls are ignored while the fragment is detached. An empty keyword is ignored unless force is
   * true, so setKeyword("", true) clears the keyword, hasKeyword turns false, and onKeywordChanged
   * still runs.
   */
  public void setKeyword(String keyword, boolean force) {
    try {
      if (getActivity() == null) {
        return;
      }

      if (TextUtils.isEmpty(keyword) && !force) {
        return;
      }

      this.keyword = keyword;

      setKeywordPending(false);

      onKeywordChanged();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // A second call on the same instance does nothing, so setupViews and onCastAvailable run
    // at most once. Saved state takes precedence over the arguments.
    if (!initialized) {
      initialized = true;
      if (savedInstanceState == null) {
        if (getArguments() != null) {
          restoreConfig(getArguments());
        }
      } else {
        restoreConfig(savedInstanceState);
      }

      // The cast check runs before setupViews so castAvailable is known, and onCastAvailable runs
      // after it so the views already exist.
      checkCastAvailable();
      setupViews();
      if (castAvailable) {
        onCastAvailable();
      }
    }
  }
}
