/*
 * Robolectric tests that write video files into a temporary folder, start the main screen through
 * StartApp and check ads and decoration. They cover ad rows in the folder and video lists,
 * interstitial taps that still start playback, no ads after a purchase, the ad settings entry and
 * consent refusal, and the snow effect across pause, resume and reopening. Preferences are written
 * before a screen is started or restarted, since the assertions concern the screen built
 * afterwards.
 */
package com.pelnotix.mediaplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jetradarmobile.snowfall.SnowfallView;
import com.pelnotix.mediaplayer.model.VideoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import billing.BillingService;
import unnamed.AdMobAdManager;
import unnamed.AdsAdapter;
import unnamed.ConsentManager;
import unnamed.PreferenceHelper;

/** Ad settings, ads through the no-fill stand-ins, and the snow effect. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each name is a relative path whose first segment becomes a folder; legacy external storage
     * is switched on before StartApp runs the app on that root.
     */
    private ObraLixMainActivity start(String... videos) throws Exception {
        File root = tmp.newFolder("videos");
        for (String video : videos) {
            MainScreenTest.writeVideo(new File(root, video), 10, 320, 240);
        }
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        return (ObraLixMainActivity) StartApp.run(root);
    }

    /** The main screen started once more, as after the app is reopened. */
    private static ObraLixMainActivity again() throws Exception {
        // Files and preferences from earlier in the test remain; only the activity is new, and
        // StartApp.settle runs before it is returned.
        ObraLixMainActivity main = Robolectric.setupActivity(ObraLixMainActivity.class);
        StartApp.settle();
        return main;
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The adapter positions of the shown list's ad rows, each checked to be an empty ad row. */
    private static ArrayList<Integer> adRows(ObraLixMainActivity main, int container) {
        // findViewHolderForAdapterPosition returns null for rows not laid out, which fails the
        // instanceof test, so only laid-out ad rows are counted.
        RecyclerView list = main.findViewById(container).findViewById(R.id.recycler_view);
        ArrayList<Integer> ads = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder instanceof AdsAdapter.AdViewHolder) {
                // An ad row whose container has no child shows that no ad view was added to it.
                assertEquals(0, ((AdsAdapter.AdViewHolder) holder).adContainer.getChildCount());
                ads.add(i);
            }
        }
        return ads;
    }

    private static void tap(ObraLixMainActivity main, int container, int position) throws Exception {
        RecyclerView list = main.findViewById(container).findViewById(R.id.recycler_view);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Rows with a layout_root child take the click there; others are clicked on the row
        // itself.
        View target = row.findViewById(R.id.layout_root);
        (target != null ? target : row).performClick();
        StartApp.settle();
    }

    @Test
    public void listsGetEmptyAdRowsAndPlaybackGoesOnAfterNoFill() throws Exception {
        PreferenceHelper.putBoolean(app(), "native_ads", true);
        // Seven videos in four folders give four folder rows on the home list, with the ad row at
        // position 3, between the third and fourth folders.
        ObraLixMainActivity main = start("A/a1.mp4", "A/a2.mp4", "A/a3.mp4", "A/a4.mp4", "B/b.mp4", "C/c.mp4", "D/d.mp4");
        assertTrue(main.overlayController instanceof AdMobAdManager);
        assertEquals(main.getString(R.string.admob_native_id), main.overlayController.getAdUnitId());
        assertEquals(List.of(3), adRows(main, R.id.home_container));
        assertEquals(4, StartApp.rows(main.findViewById(R.id.home_container)).stream().filter(r -> r.contains("video")).count());
        // The banner container stays hidden: its ad did not fill.
        assertEquals(View.GONE, main.binding.content.loadingBar.getVisibility());

        // Position 0 is folder A, whose four videos fill the search list with an ad row again at
        // 3.
        tap(main, R.id.home_container, 0);
        assertEquals(List.of(3), adRows(main, R.id.search_container));

        // Three taps: the third is due an interstitial, which has not filled, so each play starts.
        for (int i = 0; i < 3; i++) {
            // Adapter position 4 sits after the ad row, so it is the fourth video: playlist index
            // 3 of 4, as the ad row is not part of the playlist.
            tap(main, R.id.search_container, 4);
            Intent play = shadowOf(main).getNextStartedActivity();
            assertEquals(ObraLixEXOPlayerActivity.class.getName(), play.getComponent().getClassName());
            ArrayList<VideoModel> playlist = play.getParcelableArrayListExtra("list_model");
            assertEquals(4, playlist.size());
            assertEquals(3, play.getIntExtra("index_model", -1));
        }
    }

    @Test
    public void premiumGetsNoAdsAtAll() throws Exception {
        PreferenceHelper.putBoolean(app(), "native_ads", true);
        // The purchase is recorded and the first plan's buy button clicked before the main screen
        // starts; measure and layout give the list a size so its first child exists.
        BillingService.setPurchased(app(), "member_1");
        RecyclerView plans = Robolectric.setupActivity(PremiumActivity.class).findViewById(R.id.premium_list);
        plans.measure(0, 0);
        plans.layout(0, 0, 480, 2000);
        plans.getChildAt(0).findViewById(R.id.btn_buy).performClick();
        StartApp.settle();
        ObraLixMainActivity main = start("A/a.mp4", "B/b.mp4", "C/c.mp4", "D/d.mp4");
        // A purchased member gets no overlay controller and no ad rows.
        assertNull(main.overlayController);
        assertTrue(adRows(main, R.id.home_container).isEmpty());
    }

    @Test
    public void adSettingsOnlyForAdMobAndRefusingConsentEndsAdMob() throws Exception {
        ObraLixMainActivity main = start("A/a.mp4");
        // With the ad type unset, the default network applies and the ad settings entry is shown.
        MenuItem settings = main.binding.navigationView.getMenu().findItem(R.id.action_setting_ads);
        assertTrue(settings.isVisible());
        main.onNavigationItemSelected(settings);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Pressing the negative consent button leaves canShowAds false, and no overlay controller
        // is created.
        StartApp.settle();
        assertFalse(ConsentManager.getInstance(main).canShowAds());
        assertNull(main.createOverlayController());

        // After the ad type is switched, the reopened screen hides the settings entry and still
        // builds a controller with the other network's native id, despite the earlier refusal.
        PreferenceHelper.putString(app(), "ad_type", "facebook");
        main = again();
        assertFalse(main.binding.navigationView.getMenu().findItem(R.id.action_setting_ads).isVisible());
        assertEquals(main.getString(R.string.fb_native_id), main.createOverlayController().getAdUnitId());
    }

    @Test
    public void snowFallsWhileTheScreenRunsWhenAllowed() throws Exception {
        PreferenceHelper.putBoolean(app(), "allow_effect", true);
        ObraLixMainActivity main = start("A/a.mp4");
        SnowfallView snow = (SnowfallView) main.binding.content.snowfallBinding.getRoot();
        assertTrue(snow.isShown());
        // The snow falls while the screen runs, stops on pause and starts again on resume.
        assertTrue(snow.isFalling());
        main.onPause();
        assertFalse(snow.isFalling());
        main.onResume();
        assertTrue(snow.isFalling());

        PreferenceHelper.putBoolean(app(), "allow_effect", false);
        // With the preference cleared, the reopened screen hides the snow and leaves it still.
        main = again();
        snow = (SnowfallView) main.binding.content.snowfallBinding.getRoot();
        assertFalse(snow.isShown());
        assertFalse(snow.isFalling());
    }
}
