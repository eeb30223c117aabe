/*
 * Runs the app's home screen: it hosts a home fragment plus a stack of FragmentVideo screens, a
 * navigation drawer, an options menu with search and a list/grid toggle, and the entry points for
 * playing, renaming, deleting and sharing videos. Playback goes through playVideo, which hands the
 * video to the cast session when casting; otherwise startPlayer records the "last_video_id"
 * preference, refreshes the play-last button and launches a web, EXO or VLC player activity. It
 * also raises needsRefresh, which onResumeFromBackground consumes to refresh every adapter once.
 * Rename, delete and play-last work runs through dataRepository, and results come back to
 * RxObserver callbacks that dismiss the progress dialog and show a toast. Menu helpers depend on
 * optionsMenu, which exists only after onCreateOptionsMenu. Drawer handling depends on
 * drawerToggle, which setupScreen creates through setupDrawer.
 */
package com.pelnotix.mediaplayer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.pelnotix.mediaplayer.fragment.FragmentHome;
import com.pelnotix.mediaplayer.fragment.FragmentVideo;
import com.pelnotix.mediaplayer.libs.fragment.BaseFragmentConfigModel;
import com.pelnotix.mediaplayer.model.BucketModel;
import com.pelnotix.mediaplayer.model.VideoModel;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;
import com.jetradarmobile.snowfall.SnowfallView;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import unnamed.ActivityMainBinding;
import unnamed.AlertDialogBuilder;
import unnamed.AndroidVersions;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.SnowEffectManager;
import unnamed.BottomSheetBuilder;
import unnamed.ConsentManager;
import unnamed.ExternalLinks;
import unnamed.FileUtils;
import unnamed.PreferenceHelper;
import unnamed.RxObserver;
import unnamed.ResourceCompat;
import unnamed.SearchListener;
import unnamed.VideoMetadataHelper;

/**
 * Generic over the view-binding type built in createBinding. The class implements the navigation
 * listener so that setupDrawer can register the activity itself for drawer item clicks.
 */
public class ObraLixMainActivity extends ObraLixFragmentActivity<ActivityMainBinding> implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Found by its view id in the layout, not through fragmentStack, so every refresh and relayout
     * reaches it separately from the stacked FragmentVideo instances.
     */
    private FragmentHome homeFragment;
    /**
     * At most one video menu is kept: showVideoMenu dismisses the previous sheet, and canceling a
     * sheet clears this field through dismissBottomSheet.
     */
    private BottomSheetDialog bottomSheetDialog;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Set each time startPlayer launches a player. It is consumed and cleared on the next
     * onResumeFromBackground, so adapters refresh only once after returning from playback.
     */
    private boolean needsRefresh;
    /**
     * Read from the "allow_effect" preference in setupScreen. It decides whether pause and resume
     * stop and restart the snowfall view.
     */
    public boolean effectEnabled;

    private AppCompatImageView memberImage;
    private AppCompatTextView memberInfo;
    /**
     * Captured in onCreateOptionsMenu and null until then, so updateViewType and
     * setMenuItemVisible skip menu changes made before the menu exists.
     */
    private Menu optionsMenu;
    /**
     * Hamburger icon shown while the drawer is unlocked; setDrawerLocked swaps in the inherited
     * homeIcon while locked.
     */
    private Drawable navigationIcon;

    @Override
    protected ActivityMainBinding createBinding() {
        return ActivityMainBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onCastStateChanged(boolean isConnected) {
        // The base handler runs first. Then the play-last button is re-evaluated, because
        // updateLastVideoState hides it while casting, and the web server follows the connection
        // state. Any exception is logged and not rethrown out of the cast callback.
        super.onCastStateChanged(isConnected);
        try {
            updateLastVideoState();
            if (isConnected) {
                startWebServer();
            } else {
                stopWebServer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showVideoMenu(VideoModel video) {
        // Dismissing any open sheet first means the field only ever refers to the sheet now being
        // shown.
        dismissBottomSheet();
        BottomSheetBuilder bottomSheetBuilder = new BottomSheetBuilder(
                this, R.style.AppTheme_BottomSheetDialog)
                .setIconPadding(0)
                .setTitleColor(getResources().getColor(R.color.dialog_color_text))
                .setBackgroundColor(getResources().getColor(R.color.dialog_bg_color))
                .setItemTextColor(getResources().getColor(R.color.dialog_color_text))
                .setDividerDrawable(R.drawable.dialog_divider)
                .setShowDivider(true)
                .setItemClickListener(menuItem -> onVideoMenuAction(menuItem.getItemId(), video))
                .setTitle(video.getTitle()).prepare();
        // Rename and delete are offered only when scoped storage is not in effect; on a
        // scoped-storage device the sheet holds only share and info. The negative ids are the
        // codes that onVideoMenuAction switches on.
        if (!AndroidVersions.isScopedStorage()) {
            bottomSheetBuilder.addItem(-8,
                    R.string.title_rename, getDrawableSafe(R.drawable.ic_menu_edit_24dp));
        }
        bottomSheetBuilder.addItem(-10,
                R.string.title_share, getDrawableSafe(R.drawable.ic_menu_share_24dp));
        bottomSheetBuilder.addItem(-7,
                R.string.title_video_info, getDrawableSafe(R.drawable.ic_menu_info_24dp));
        if (!AndroidVersions.isScopedStorage()) {
            bottomSheetBuilder.addItem(-9,
                    R.string.title_delete, getDrawableSafe(R.drawable.ic_menu_delete_24dp));
        }
        bottomSheetDialog = bottomSheetBuilder.create();
        bottomSheetDialog.setCancelable(true);
        // A canceled sheet goes through onBottomSheetCancel, which dismisses it and nulls the
        // field, so a later showVideoMenu does not dismiss a stale dialog.
        bottomSheetDialog.setOnCancelListener(dialog -> onBottomSheetCancel(this, dialog));
        bottomSheetDialog.show();
    }

    ///////////////////////////////////Other/////////////////////////////////////////

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // drawerToggle stays null if setupDrawer threw, because setupScreen catches that
        // exception, so both lifecycle hooks check it before forwarding.
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // The menu is stored before anything else, because updateViewType and
            // setMenuItemVisible below read optionsMenu.
            getMenuInflater().inflate(R.menu.menu_main, menu);
            this.optionsMenu = menu;
            setupSearchView(menu, R.id.action_search, new SearchListener() {
                @Override
                public void onSearchOpened() {

                }

                @Override
                public void onSearchClosed() {
                    // Closing the search field reloads the fragment with an empty query; the true
                    // flag is passed only on this path.
                    refreshFragment("", true);
                }

                @Override
                public void onQueryChanged(String newText) {
                    // Empty text is ignored, so clearing the field does not reload the list; only
                    // closing the search resets it.
                    if (!TextUtils.isEmpty(newText)) {
                        refreshFragment(newText, false);
                    }
                }

                @Override
                public void onQuerySubmitted(String query) {

                }
            });
            // Only the toolbar icon is updated here (false), because the fragments are not relaid
            // out during menu creation.
            updateViewType(PreferenceHelper.getInt(this, "view_type", 1), false);
            // While not in search mode, the toolbar shows the search trigger item and hides the
            // search field item; setSearchMode swaps the two.
            setMenuItemVisible(R.id.action_search_click, true);
            setMenuItemVisible(R.id.action_search, false);
            if (castHelper != null) {
                castHelper.setupRouteMenuItem(menu, R.id.action_route_menu_item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true even when inflation failed, so the menu is still displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        // On the root screen (empty fragment stack), with the drawer closed, the home button opens
        // the drawer; in every other case it falls through to up navigation.
        if (id == android.R.id.home) {
            if (fragmentStack != null && fragmentStack.size() == 0 && !binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                binding.drawerLayout.openDrawer(GravityCompat.START);
                return true;
            }
            return handleUpNavigation();
        } else if (id == R.id.action_view_type) {
            // Toggles the stored value between 1 and 2; any stored value other than 1 becomes 1.
            // For example, a stored 1 is saved as 2 and applied as 2.
            int newType;
            int viewType = PreferenceHelper.getInt(this, "view_type", 1);
            if (viewType == 1) {
                newType = 2;
                PreferenceHelper.putInt(this, "view_type", 2);
            } else {
                newType = 1;
                PreferenceHelper.putInt(this, "view_type", 1);
            }
            updateViewType(newType, true);
            return true;
        } else if (id == R.id.action_search_click) {
            openSearch();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateViewType(int viewType, boolean applyToFragments) {
        if (optionsMenu != null) {
            // A value of 1 shows the grid icon and any other value shows the list icon.
            if (viewType == 1) {
                optionsMenu.findItem(R.id.action_view_type).setIcon(R.drawable.ic_view_grid_24dp);
            } else {
                optionsMenu.findItem(R.id.action_view_type).setIcon(R.drawable.ic_view_list_24dp);
            }
        }
        // With applyToFragments set, the home fragment and every FragmentVideo in the stack are
        // relaid out with the new type.
        if (applyToFragments) {
            if (homeFragment != null) {
                homeFragment.resetLayout(viewType);
            }
            if (fragmentStack != null && !fragmentStack.isEmpty()) {
                for (Fragment fragment : fragmentStack) {
                    if (fragment instanceof FragmentVideo) {
                        ((FragmentVideo) fragment).resetLayout(viewType);
                    }
                }
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {
        // The drawer is closed before the item's action runs. The method returns true for every
        // item, so the selection always counts as handled.
        closeDrawerIfOpen();
        final int id = item.getItemId();
        if (id == R.id.action_pro) {
            openPremium();
        } else if (id == R.id.action_open_url) {
            showNetworkStreamDialog();
        } else if (id == R.id.action_privacy_policy) {
            ExternalLinks.open(this, "https://app-site.example/privacy_policy.html");
        } else if (id == R.id.action_open_source) {
            ExternalLinks.open(this, "https://app-site.example/license/open_source_license.html");
        } else if (id == R.id.action_update_history) {
            ExternalLinks.open(this, "https://app-site.example/update_history.html");
        } else if (id == R.id.action_term_of_conditional) {
            ExternalLinks.open(this, "https://app-site.example/term_of_use.html");
        } else if (id == R.id.action_rate_me) {
            // The store details address is built from this app's package name.
            ExternalLinks.open(this, String.format("https://play.google.com/store/apps/details?id=%1$s", getPackageName()));
        } else if (id == R.id.action_share) {
            shareApp();
        } else if (id == R.id.action_contact_us) {
            ExternalLinks.sendEmail(this, "support@app-site.example", getString(R.string.title_contact_us) + " - " + getString(R.string.app_name), "");
        } else if (id == R.id.action_setting_ads) {
            // This item is visible only under the conditions that setupDrawer checks.
            ConsentManager.getInstance(this).showSettings(this, null);
        }
        return true;
    }

    private void setMenuItemVisible(int itemId, boolean visible) {
        // Ids of 0 and items missing from this menu are skipped, so callers can pass ids without
        // checking them first.
        if (optionsMenu != null && itemId != 0 && optionsMenu.findItem(itemId) != null) {
            optionsMenu.findItem(itemId).setVisible(visible);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Snowfall is stopped on pause only when the effect is enabled; onDestroy stops it
        // unconditionally.
        if (effectEnabled) {
            ((SnowfallView) binding.content.snowfallBinding.getRoot()).stopFalling();
        }
    }

    @Override
    protected void onDestroy() {
        ((SnowfallView) binding.content.snowfallBinding.getRoot()).stopFalling();
        super.onDestroy();
    }

    @Override
    public void onResumeFromBackground() {
        super.onResumeFromBackground();
        // The flag is cleared before refreshing, so only the first resume after a player launch
        // reloads the lists.
        if (needsRefresh) {
            needsRefresh = false;
            refreshVideoFragments();
        }
        if (effectEnabled) {
            ((SnowfallView) binding.content.snowfallBinding.getRoot()).restartFalling();
        }
    }

    private void refreshVideoFragments() {
        // Refreshes the home fragment and then every FragmentVideo in the stack.
        homeFragment.refreshAdapter();
        if (fragmentStack != null && !fragmentStack.isEmpty()) {
            for (Fragment fragment : fragmentStack) {
                if (fragment instanceof FragmentVideo) {
                    ((FragmentVideo) fragment).refreshAdapter();
                }
            }
        }
    }

    @Override
    public boolean handleUpNavigation() {
        // Priority order: an open drawer is closed first, then hasActiveFragment may consume the
        // event, and only then is a fragment popped.
        if (closeDrawerIfOpen()) {
            return true;
        }
        if (hasActiveFragment()) {
            return true;
        }
        return handleFragmentBack();
    }

    public boolean closeDrawerIfOpen() {
        try {
            if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                binding.drawerLayout.closeDrawer(GravityCompat.START);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean handleFragmentBack() {
        // After a successful pop that empties the stack, search mode is turned off. This shows the
        // home container again, unlocks the drawer and restores the home title.
        if (popFragment()) {
            if (fragmentStack != null && fragmentStack.size() > 0) {
                return true;
            }
            setSearchMode(false);
            return true;
        }
        return false;
    }

    //////////////////////////////ACTION//////////////////////////////////

    private void setupHomeScreen() {
        hideActionBarElevation();
        // The toolbar is transparent. The home button is enabled so it can serve as the drawer
        // trigger, and setDrawerLocked(false) shows navigationIcon, which setupScreen loads before
        // calling this.
        setupToolbar(Color.TRANSPARENT);
        setActionBarTitleRes(R.string.title_home_screen);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            setDrawerLocked(false);
        }
    }

    public void onVideoMenuAction(int menuId, VideoModel videoModel) {
        // The cases match the ids that showVideoMenu adds: -10 share, -9 delete, -8 rename, -7
        // info. Other ids do nothing.
        switch (menuId) {
            case -10:
                shareVideo(videoModel);
                break;

            case -9:
                showDeleteDialog(videoModel);
                break;

            case -8:
                showRenameDialog(videoModel);
                break;

            case -7:
                showFileInfo(videoModel);
                break;

            default:
                break;
        }
    }

    @Override
    public void setupScreen() {
        // "song_count" is reset to 0 every time the screen is set up.
        PreferenceHelper.putInt(this, "song_count", 0);
        // Must be loaded before setupHomeScreen, which unlocks the drawer and sets this drawable
        // as the home indicator.
        navigationIcon = ResourceCompat.getDrawable(this, R.drawable.ic_menu_white_24dp);
        setupHomeScreen();
        setExitConfirmEnabled(true);
        try {
            // A failure in drawer setup is logged and screen setup continues; drawerToggle and the
            // header views may then stay unset.
            setupDrawer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initCast();
        super.setupScreen();
        // homeFragment is looked up only after super.setupScreen(), and before
        // updateLastVideoState(), so that call can refresh the home adapter. Until here
        // homeFragment is null.
        homeFragment = (FragmentHome) getSupportFragmentManager().findFragmentById(R.id.fragment_home);
        updateLastVideoState();
        binding.content.playLastFab.setOnClickListener(view -> playLastVideo());
        // The snow effect is attached every time. When the preference enables it, the home and
        // background containers are made transparent and the play-last button gets the effect
        // tint.
        SnowEffectManager.getInstance().attachEffect(this, binding.content.effectContainer, (SnowfallView) binding.content.snowfallBinding.getRoot());
        effectEnabled = PreferenceHelper.getBoolean(this, "allow_effect");
        if (effectEnabled) {
            binding.content.homeContainer.setBackgroundColor(Color.TRANSPARENT);
            binding.content.backgroundContainer.setBackgroundColor(Color.TRANSPARENT);
            binding.content.playLastFab.setBackgroundTintList(ResourceCompat.getColorStateList(this, R.color.color_effect_float_bt));
        }
        // Review request is the last setup step, after the content is in place.
        requestReview();
    }

    public void setSearchMode(boolean isSearchMode) {
        // Search mode is also used for bucket detail screens (openBucketDetail). It swaps which
        // container is visible, swaps the two search menu items and locks the drawer.
        binding.content.homeContainer.setVisibility(isSearchMode ? View.GONE : View.VISIBLE);
        binding.content.searchContainer.setVisibility(isSearchMode ? View.VISIBLE : View.GONE);
        setMenuItemVisible(R.id.action_search, isSearchMode);
        setMenuItemVisible(R.id.action_search_click, !isSearchMode);
        setDrawerLocked(isSearchMode);
        // The title is reset only when leaving search mode; on entry, callers set their own title.
        if (!isSearchMode) {
            setActionBarTitleRes(R.string.title_home_screen);
        }
    }

    public void setDrawerLocked(boolean locked) {
        if (getSupportActionBar() != null) {
            // Nothing changes without an action bar. Locked shows the inherited homeIcon as a back
            // indicator; unlocked shows navigationIcon.
            if (locked) {
                binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                getSupportActionBar().setHomeAsUpIndicator(homeIcon);
            } else {
                binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                getSupportActionBar().setHomeAsUpIndicator(navigationIcon);
            }
        }
    }

    private void setupDrawer() {
        final Toolbar toolbar = findViewById(R.id.my_toolbar);
        // Opening the drawer hides the loading bar and closing it shows the bar again.
        drawerToggle = new ActionBarDrawerToggle(this, binding.drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                ObraLixMainActivity.this.hideLoadingBar();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                ObraLixMainActivity.this.showLoadingBar();
            }
        };
        binding.drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // Toolbar navigation clicks: an expanded search view is collapsed first. On the root
        // screen with the drawer closed, the drawer opens; otherwise the click acts as up
        // navigation.
        drawerToggle.setToolbarNavigationClickListener(v -> {
            if (searchView != null && !searchView.isIconified()) {
                collapseSearchView();
            } else if (fragmentStack != null && fragmentStack.isEmpty() && !binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                hideLoadingBar();
                binding.drawerLayout.openDrawer(GravityCompat.START);
            } else {
                handleUpNavigation();
            }
        });
        View headerLayout = binding.navigationView.getHeaderView(0);
        TextView tvVersion = headerLayout.findViewById(R.id.tv_version);
        tvVersion.setText(String.format(getString(R.string.format_version), AppUtils.getVersionName(this)));
        memberImage = headerLayout.findViewById(R.id.img_member);
        memberInfo = headerLayout.findViewById(R.id.tv_info_member);
        // The ad settings item appears only when the stored ad type matches "admob"
        // case-insensitively, consent allows ads and the user is not premium. Any other ad type
        // hides it.
        if (PreferenceHelper.getAdType(this).equalsIgnoreCase("admob")) {
            boolean visible = ConsentManager.getInstance(this).canShowAds();
            binding.navigationView.getMenu().findItem(R.id.action_setting_ads).setVisible(visible && !isPremium());
        } else {
            binding.navigationView.getMenu().findItem(R.id.action_setting_ads).setVisible(false);
        }
        updateMemberInfo();
        binding.navigationView.setNavigationItemSelectedListener(this);
        binding.navigationView.setItemIconTintList(null);
        // With the drawer indicator disabled, the toolbar keeps the icon chosen by
        // setDrawerLocked, and its clicks go to the navigation listener set above.
        drawerToggle.setDrawerIndicatorEnabled(false);
    }

    public void updateMemberInfo() {
        // Level 0 hides both the badge and the text. A positive level n uses entry n-1 of both
        // arrays; for example, level 2 uses MEMBER_ICONS[1] and the second array_members name.
        int memberIndex = PreferenceHelper.getMemberLevel(this);
        if (memberIndex > 0) {
            memberImage.setVisibility(View.VISIBLE);
            memberImage.setImageResource(AppConstants.MEMBER_ICONS[memberIndex - 1]);
        } else {
            memberImage.setVisibility(View.GONE);
        }
        if (memberIndex == 0) {
            memberInfo.setVisibility(View.GONE);
        } else {
            memberInfo.setVisibility(View.VISIBLE);
            memberInfo.setText(String.format(getString(R.string.format_info_member), getResources().getStringArray(R.array.array_members)[memberIndex - 1]));
        }
        // The upgrade item is hidden for premium users; this is re-evaluated every time member
        // info is refreshed.
        binding.navigationView.getMenu().findItem(R.id.action_pro).setVisible(!isPremium());
    }

    public void updateLastVideoState() {
        // While casting, the button is hidden and the method returns early, so adapters are not
        // refreshed on that path.
        if (castHelper != null && castHelper.isCasting()) {
            binding.content.playLastFab.hide();
            return;
        }
        long videoId = PreferenceHelper.getLong(this, "last_video_id", 0L);
        // The stored default of 0 means no last video, so the button stays hidden until
        // startPlayer saves a positive id.
        if (videoId != 0L) {
            binding.content.playLastFab.show();
        } else {
            binding.content.playLastFab.hide();
        }
        if (homeFragment != null) {
            homeFragment.refreshAdapter();
        }
        if (fragmentStack != null && fragmentStack.size() > 0) {
            for (Fragment fragment : fragmentStack) {
                if (fragment instanceof FragmentVideo) {
                    ((FragmentVideo) fragment).refreshAdapter();
                }
            }
        }
    }

    private void hideLoadingBar() {
        binding.content.loadingBar.setVisibility(View.GONE);
    }

    private void showLoadingBar() {
        binding.content.loadingBar.setVisibility(View.VISIBLE);
    }

    private void openSearch() {
        // A search fragment is created only when none with this tag exists, so repeated taps while
        // searching do nothing.
        FragmentVideo fragment = (FragmentVideo) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_SEARCH");
        if (fragment == null) {
            collapseSearchView();
            setActionBarTitleRes(R.string.title_search);
            setSearchMode(true);
            // The current top fragment's tag goes into the config, together with the search title.
            BaseFragmentConfigModel.Builder configBuilder = BaseFragmentConfigModel.Builder.forType(2)
                    .setShowWhenNoData(true)
                    .setAllowLoadMore(false)
                    .setTag(getTopFragmentTag())
                    .setTitle(getString(R.string.title_search));
            showFragment("TAG_FRAGMENT_SEARCH", FragmentVideo.class.getName(), configBuilder);
        }
    }

    @Override
    public void loadBannerAd() {
        // The banner is requested only once the home fragment has items.
        if (homeFragment != null) {
            if (homeFragment.hasItems()) {
                super.loadBannerAd();
            }
        }
    }

    @Override
    public void showBannerAds() {
        // Only load once, while the container is still empty
        if (binding.content.loadingBar.getChildCount() == 0) {
            super.showBannerAds();
        }
    }

    private void playLastVideo() {
        showLoading();
        // The video is looked up by the stored id through dataRepository; on success, it plays as
        // a one-item list. An error only dismisses the progress dialog.
        dataRepository.execute(() -> VideoMetadataHelper.getVideoById(this,
                PreferenceHelper.getLong(this, "last_video_id", 0L)), new RxObserver<VideoModel>() {
            @Override
            public void onNext(VideoModel videoModel) {
                dismissProgressDialog();
                ArrayList<VideoModel> modelList = new ArrayList<>();
                modelList.add(videoModel);
                openVideo(modelList, videoModel);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
            }
        });
    }

    public void openBucketDetail(BucketModel bucketModel) {
        setActionBarTitle(bucketModel.getTitle());
        // Entering search mode hides the home container and locks the drawer while the bucket's
        // videos are shown.
        setSearchMode(true);
        BaseFragmentConfigModel.Builder configBuilder = BaseFragmentConfigModel.Builder.forType(9)
                .setShowWhenNoData(true)
                .setAllowLoadMore(false)
                .setTag(getTopFragmentTag())
                .setTitle(bucketModel.getTitle());
        Bundle args = new Bundle();
        // The bucket id reaches the new FragmentVideo as the "target_id" argument.
        args.putLong("target_id", bucketModel.getId());
        showFragmentWithBundle("TAG_FRAGMENT_DETAIL_BUCKET", FragmentVideo.class.getName(),
                args, configBuilder);
    }

    public void openVideo(ArrayList<VideoModel> videos, VideoModel videoToPlay) {
        // Never forces the built-in player.
        playVideo(videos, videoToPlay, false);
    }

    public void playVideo(ArrayList<VideoModel> videos, VideoModel videoToPlay, boolean forceBuiltIn) {
        // While casting, the video goes to the cast session instead, skipping startPlayer and its
        // last-video bookkeeping.
        if (castHelper != null && castHelper.isCasting()) {
            castVideo(videoToPlay, 1);
            return;
        }
        // startPlayer runs as the callback passed to applyOverlayAction.
        applyOverlayAction(false, () -> startPlayer(videos, videoToPlay, forceBuiltIn));
    }

    private void startPlayer(ArrayList<VideoModel> videos, VideoModel videoToPlay, boolean forceBuiltIn) {
        long lastVideoId = PreferenceHelper.getLong(this, "last_video_id", 0L);
        // Only a positive id that differs from the stored one replaces the last video and resets
        // its time and bucket. Playing id 42 after 17 stores 42 with time 0; replaying 42 keeps
        // the saved time. Streams opened from the URL dialog use id -1 and are never recorded.
        if (videoToPlay.getId() > 0L && videoToPlay.getId() != lastVideoId) {
            PreferenceHelper.putLong(this, "last_video_id", videoToPlay.getId());
            PreferenceHelper.putLong(this, "last_video_time", 0L);
            PreferenceHelper.putLong(this, "last_bucket_id", videoToPlay.getBucketId());
        }
        updateLastVideoState();
        needsRefresh = true;
        // Without forceBuiltIn, a URL opens the web player with just that model. Otherwise,
        // forceBuiltIn selects the VLC activity and the default is the EXO activity; both get the
        // whole list and the index found by indexOf, which is -1 when the video is not in the
        // list.
        if (!forceBuiltIn && FileUtils.isUrl(videoToPlay.getUri())) {
            Intent intent = new Intent(this, FlixWebPlayerActivity.class);
            intent.putExtra("key_model", videoToPlay);
            startActivity(intent);
        } else {
            Class<?> playerClass = forceBuiltIn ? ObraLixVLCPlayerActivity.class : ObraLixEXOPlayerActivity.class;
            Intent intent = new Intent(this, playerClass);
            intent.putParcelableArrayListExtra("list_model", videos);
            intent.putExtra("index_model", videos.indexOf(videoToPlay));
            startActivity(intent);
        }
    }

    private void showDeleteDialog(final VideoModel videoModel) {
        // Deletion starts only from the confirm button of this dialog.
        AlertDialogBuilder dialogBuilder = createActionDialog(R.style.MyDialogDeleteTheme, -1,
                R.string.title_confirm, R.string.title_delete, R.string.title_cancel,
                String.format(getString(R.string.format_delete_video), videoModel.getTitle()), () ->
                        deleteVideo(videoModel), null);
        dialogBuilder.show();
    }

    private void showRenameDialog(final VideoModel videoModel) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_edit_video, null);
        AppCompatEditText editText = dialogView.findViewById(R.id.ed_video);
        editText.setText(videoModel.getTitle());
        AlertDialogBuilder dialogBuilder = createDialog(R.string.title_rename,
                R.string.title_save, R.string.title_cancel);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setPositiveButton(R.string.title_save, (dialog, which) -> {
            try {
                String newName = Objects.requireNonNull(editText.getText()).toString();
                // An empty name shows a toast and leaves the title unchanged. A name equal to the
                // current one, ignoring case, triggers no update.
                if (TextUtils.isEmpty(newName)) {
                    showShortToastRes(R.string.info_empty);
                    return;
                }
                if (!newName.equalsIgnoreCase(videoModel.getTitle())) {
                    videoModel.setTitle(newName);
                    updateVideo(videoModel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // The soft keyboard is forced open and the field focused once the dialog is shown.
        Dialog dialog = dialogBuilder.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            editText.requestFocus();
        }
    }

    private void showNetworkStreamDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_network_stream, null);
        AppCompatEditText linkEditText = view.findViewById(R.id.ed_url_video);
        // The field is prefilled with the last link that played, and Reset clears both the field
        // and the stored value.
        String lastLink = PreferenceHelper.getString(this, "last_link", "");
        linkEditText.setText(lastLink);
        AlertDialogBuilder builder = createDialogWithView(R.style.MyDialogEnterUrlTheme,
                R.string.title_open_url_video, R.string.title_play, R.string.title_reset);
        builder.setView(view);
        builder.setCancelable(false);
        builder.setNeutralButton(R.string.title_cancel, (dialog, which) -> dialog.dismiss());
        builder.setPositiveButton(R.string.title_play, (dialog, which) -> {
            try {
                String link = Objects.requireNonNull(linkEditText.getText()).toString();
                // Checks in order: an empty link and then an invalid URL each show a toast and
                // return. A valid link is saved, the dialog is dismissed and a one-item model with
                // id -1 and a fixed user agent is played.
                if (TextUtils.isEmpty(link)) {
                    showShortToastRes(R.string.info_enter_network);
                    return;
                }
                if (!FileUtils.isValidUrl(link)) {
                    showShortToastRes(R.string.info_link_error);
                    return;
                }
                PreferenceHelper.putString(this, "last_link", link);
                String title = FileUtils.getFileNameFromUrl(link);
                dialog.dismiss();
                VideoModel model = new VideoModel(-1L, title);
                model.setUserAgent("Mozilla/5.0 (Linux; Android 12) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/127.0.0.0 Mobile Safari/537.36");
                model.setUri(link);
                ArrayList<VideoModel> list = new ArrayList<>();
                list.add(model);
                playVideo(list, model, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // The listener is null here because dialog buttons exist only once the dialog is shown;
        // the real Reset handler is attached in the OnShowListener below.
        builder.setNegativeButton(R.string.title_reset, null);
        AlertDialog alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            // The reset button clears the link without closing the dialog
            alertDialog.setOnShowListener(dialog ->
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> clearLastLink(this, linkEditText, v)));
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            // The dialog is shown only inside this window check.
            alertDialog.show();
            linkEditText.requestFocus();
        }
    }

    private void deleteVideo(VideoModel videoModel) {
        showLoading();
        // The file is deleted only if it exists as a regular file, but the stored record is
        // removed either way. The result reports only the file deletion, so a missing file gives
        // the error toast even though the record is gone.
        dataRepository.execute(() -> {
            boolean deleted = false;
            try {
                File videoFile = new File(videoModel.getUri());
                if (videoFile.exists() && videoFile.isFile()) {
                    deleted = videoFile.delete();
                }
                VideoMetadataHelper.deleteVideoRecord(this, videoModel.getId());
                if (homeFragment != null) {
                    homeFragment.removeItemById(videoModel.getBucketId());
                }
                Fragment fragment = getTopFragment();
                // Only a FragmentVideo at the top of the stack has the video's item removed.
                if (fragment instanceof FragmentVideo) {
                    ((FragmentVideo) fragment).removeItemById(videoModel.getId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return deleted;
        }, new RxObserver<Boolean>() {
            @Override
            public void onNext(Boolean isVideoRemoved) {
                dismissProgressDialog();
                // A thrown exception inside the task is caught there and yields false, so it takes
                // this branch rather than onError.
                if (isVideoRemoved) {
                    showShortToastRes(R.string.info_deleted_success);
                } else {
                    showShortToastRes(R.string.info_updated_error);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
                showShortToastRes(R.string.info_updated_error);
            }
        });
    }

    private void updateVideo(VideoModel videoModel) {
        showLoading();
        // The updated record is written in the background. On success, the top FragmentVideo
        // redraws its items to show the new title.
        dataRepository.execute(() -> VideoMetadataHelper.updateVideoRecord(this, videoModel), new RxObserver<Boolean>() {
            @Override
            public void onNext(Boolean isVideoUpdated) {
                dismissProgressDialog();
                if (isVideoUpdated) {
                    Fragment fragment = getTopFragment();
                    if (fragment instanceof FragmentVideo) {
                        ((FragmentVideo) fragment).notifyItemsChanged();
                    }
                    showShortToastRes(R.string.info_updated_success);
                } else {
                    showShortToastRes(R.string.info_updated_error);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
                showShortToastRes(R.string.info_updated_error);
            }
        });
    }

    private void dismissBottomSheet() {
        // Exceptions from dismissing are logged; the field is cleared only when dismiss succeeds.
        try {
            if (bottomSheetDialog != null) {
                bottomSheetDialog.dismiss();
                bottomSheetDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearLastLink(ObraLixMainActivity activity, AppCompatEditText linkEditText,
                                     View view) {
        // Clears both the field and the stored link, so the next dialog starts empty.
        linkEditText.setText("");
        PreferenceHelper.putString(activity, "last_link", "");
    }

    public static void onBottomSheetCancel(ObraLixMainActivity activity, DialogInterface dialog) {
        // Routes a canceled sheet through dismissBottomSheet so the field is cleared.
        activity.dismissBottomSheet();
    }
}
