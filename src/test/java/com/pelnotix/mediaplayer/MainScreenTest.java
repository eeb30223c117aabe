/*
 * Starts the whole app from its launcher under Robolectric on a temporary folder of fake videos
 * and drives the main screen the way a user would. It covers the folder and video lists, search,
 * the per-video menu, the network-link dialog, the drawer, back handling, the empty state and a
 * denied storage permission. Before each test, three MP4 headers are written into two subfolders
 * and the app is started on that folder, so every test begins on the two folder rows. The helpers
 * find list rows by their shown text, tap them or their menu, and press dialog buttons, then let
 * pending work settle before the next assertion.
 */
package com.pelnotix.mediaplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelnotix.mediaplayer.model.VideoModel;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.PreferenceHelper;

/** The app started from its launcher on a folder of videos. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File root;
    private ObraLixMainActivity main;

    /** Writes an MP4 header (ftyp, moov with mvhd and one tkhd) of the given length and size. */
    static void writeVideo(File file, int seconds, int width, int height) throws IOException {
        // Creates the subfolder, such as "Trips", whose name then shows as the folder row.
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // The ftyp box is 16 bytes: 4 for its size, 4 for its type, 4 for the "isom" brand and
            // 4 for a zero minor version.
            out.writeInt(16);
            out.writeBytes("ftypisom");
            out.writeInt(0);
            // The moov size counts its own 8-byte header plus the 108-byte mvhd and the 100-byte
            // trak below, so a change to either box must change this total.
            out.writeInt(8 + 108 + 100);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            // Twelve zero bytes cover the version and flags word and the creation and modification
            // times, so the timescale comes next.
            out.write(new byte[12]);
            // A timescale of 1000 per second makes the duration a count of milliseconds. 65
            // seconds is written as 65000 and lists as 01:05, and 3725 seconds lists as 1:02:05.
            // The int product keeps seconds to at most 2147483.
            out.writeInt(1000);
            out.writeInt(seconds * 1000);
            // 80 zero bytes bring the mvhd to 108: 8 header, 12, 4 timescale, 4 duration, 80.
            out.write(new byte[80]);
            out.writeInt(100);
            out.writeBytes("trak");
            out.writeInt(92);
            out.writeBytes("tkhd");
            // The tkhd is 8 header bytes, then 76 zero bytes, then width and height, for 92 in
            // all.
            out.write(new byte[76]);
            // Width and height are 16.16 fixed-point numbers, so the shift by 16 puts 640 in the
            // integer half.
            out.writeInt(width << 16);
            out.writeInt(height << 16);
        }
    }

    @Before
    public void start() throws Exception {
        root = tmp.newFolder("videos");
        writeVideo(new File(root, "Trips/beach.mp4"), 65, 640, 360);
        writeVideo(new File(root, "Trips/hills.mp4"), 5, 320, 240);
        writeVideo(new File(root, "Clips/cat.mp4"), 3725, 1280, 720);
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        // Starts the app on the folder of three videos, so each test opens on the "Clips" and
        // "Trips" rows.
        main = (ObraLixMainActivity) StartApp.run(root);
    }

    private List<String> rows() {
        return StartApp.rows(main.getWindow().getDecorView());
    }

    /** Clicks the list row that shows the text, as a user taps it. */
    private void clickRow(String text) throws Exception {
        // Searches the whole window, since the shown list changes between folders, videos and
        // search results.
        View row = findRow(main.getWindow().getDecorView(), text);
        assertNotNull("row " + text, row);
        // Taps the row's inner layout_root when it has one, and otherwise the row itself.
        View target = row.findViewById(R.id.layout_root);
        (target != null ? target : row).performClick();
        StartApp.settle();
    }

    /** Opens the row's menu and taps one of its items. */
    private void menu(String row, String item) throws Exception {
        findRow(main.getWindow().getDecorView(), row).findViewById(R.id.btn_menu).performClick();
        StartApp.settle();
        ArrayList<View> found = new ArrayList<>();
        // Collects the latest dialog's views with matching text and taps the first; if no item
        // matches, get(0) throws.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        StartApp.settle();
    }

    private static View findRow(View view, String text) {
        // Only a shown list counts, so rows of a hidden list are never returned. Index i of
        // StartApp.rows is matched against child i, which relies on that call giving one text per
        // child in child order.
        if (view instanceof RecyclerView && view.isShown()) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (StartApp.rows(list).get(i).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findRow(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no shown list holds the text; clickRow turns that into a failed assertion.
        return null;
    }

    private Intent nextStarted() {
        return shadowOf(main).getNextStartedActivity();
    }

    private void back() throws Exception {
        main.getOnBackPressedDispatcher().onBackPressed();
        StartApp.settle();
    }

    private void press(int button) throws Exception {
        dialog().getButton(button).performClick();
        StartApp.settle();
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String titleOf(long id) {
        // Looks the video up by id in the media store and gives null when no row has that id,
        // which the delete check relies on.
        try (Cursor c = main.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"title"}, "_id=?", new String[]{String.valueOf(id)}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void startShowsFoldersWithCountsAndSwitchesGrid() throws Exception {
        assertEquals("Video folders", StartApp.title(main));
        // Rows read "name | count videos" and come in name order.
        assertEquals(List.of("Clips | 1 videos", "Trips | 2 videos"), rows());

        ContentValues added = new ContentValues();
        added.put("bucket_id", 7);
        added.put("bucket_display_name", "New");
        // Adds a media row in a new bucket, 7, named "New", which has no file behind it.
        main.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, added);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(
                main.findViewById(R.id.swipe_refresh_layout), "mListener")).onRefresh();
        StartApp.settle();
        assertEquals(List.of("Clips | 1 videos", "New | 1 videos", "Trips | 2 videos"), rows());

        shadowOf(main).clickMenuItem(R.id.action_view_type);
        StartApp.settle();
        // The view type preference moves from the default 1 to 2, and the same three rows now sit
        // in a grid.
        assertEquals(2, PreferenceHelper.getInt(main, "view_type", 1));
        RecyclerView list = main.findViewById(R.id.recycler_view);
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(3, rows().size());
    }

    @Test
    public void folderPlaysAsPlaylistAndHighlightsLastPlayed() throws Exception {
        assertFalse(main.binding.content.playLastFab.isShown());
        clickRow("Trips");
        assertEquals("Trips", StartApp.title(main));
        assertEquals(2, rows().size());
        assertTrue(rows().get(0).startsWith("beach | 01:05"));

        clickRow("hills");
        // Tapping the second video starts the EXO screen with the whole folder of two as its list
        // and 1 as its index.
        Intent play = nextStarted();
        assertEquals(ObraLixEXOPlayerActivity.class.getName(), play.getComponent().getClassName());
        ArrayList<VideoModel> list = play.getParcelableArrayListExtra("list_model");
        assertEquals(2, list.size());
        assertEquals(1, play.getIntExtra("index_model", -1));

        // A pause and resume refreshes the list, which then shows the last-played row in the
        // highlight color along with the play-last button.
        main.onPause();
        main.onResume();
        StartApp.settle();
        TextView hills = findRow(main.getWindow().getDecorView(), "hills").findViewById(R.id.tv_name);
        assertEquals(main.getResources().getColor(R.color.highlight_color), hills.getCurrentTextColor());
        assertTrue(main.binding.content.playLastFab.isShown());

        main.binding.content.playLastFab.performClick();
        StartApp.settle();
        // Play-last sends a list of one: the video played last.
        play = nextStarted();
        assertEquals(1, play.<VideoModel>getParcelableArrayListExtra("list_model").size());
        assertEquals("hills", play.<VideoModel>getParcelableArrayListExtra("list_model").get(0).getTitle());
    }

    @Test
    public void searchFindsByTitleAndBackRestoresHome() throws Exception {
        shadowOf(main).clickMenuItem(R.id.action_search_click);
        StartApp.settle();
        main.searchView.setIconified(false);
        // "ca" matches only "cat", and its 3725 seconds show as 1:02:05 because it runs past an
        // hour.
        main.searchView.setQuery("ca", false);
        StartApp.settle();
        assertEquals(1, rows().size());
        assertTrue(rows().get(0).startsWith("cat | 1:02:05"));

        // Two back presses are needed before the folder rows and their title return.
        back();
        back();
        assertEquals(List.of("Clips | 1 videos", "Trips | 2 videos"), rows());
        assertEquals("Video folders", StartApp.title(main));
    }

    @Test
    public void videoMenuRenamesDeletesSharesAndShowsInfo() throws Exception {
        clickRow("Trips");
        menu("beach", "Video info");
        assertTrue(((TextView) dialog().findViewById(android.R.id.message)).getText().toString().contains("Duration: 01:05"));

        menu("beach", "Share");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());

        // The model is read before renaming, so its id and file path are still known after the
        // title changes.
        VideoModel video = unnamed.VideoMetadataHelper.getVideos(main, 0, "beach").get(0);
        menu("beach", "Rename");
        TextView name = dialog().findViewById(R.id.ed_video);
        // An empty name only shows a toast, so the menu is opened again for the real rename.
        name.setText("");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("The name cannot be empty", ShadowToast.getTextOfLatestToast());
        menu("beach", "Rename");
        ((TextView) dialog().findViewById(R.id.ed_video)).setText("seaside");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("seaside", titleOf(video.getId()));
        assertTrue(rows().get(0).startsWith("seaside"));

        menu("seaside", "Delete");
        press(AlertDialog.BUTTON_POSITIVE);
        assertNull(titleOf(video.getId()));
        // Deleting removes both the media row and the file on disk, which leaves one video in the
        // folder.
        assertFalse(new File(video.getUri()).exists());
        assertEquals(1, rows().size());
    }

    @Test
    public void networkStreamRefusesBadLinksAndRemembersGoodOne() throws Exception {
        main.binding.navigationView.getMenu().performIdentifierAction(R.id.action_open_url, 0);
        TextView link = dialog().findViewById(R.id.ed_url_video);
        // An empty field and then text that is not a link each show their own toast and open
        // nothing.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Enter a link", ShadowToast.getTextOfLatestToast());
        link.setText("not a link");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("The link is not valid", ShadowToast.getTextOfLatestToast());
        link.setText("https://media.example/live/stream.m3u8");
        press(AlertDialog.BUTTON_POSITIVE);
        StartApp.settle();
        // A valid link is stored under "last_link" and passed to the web screen, titled by its
        // last path segment.
        assertEquals("https://media.example/live/stream.m3u8", PreferenceHelper.getString(main, "last_link", ""));
        Intent web = nextStarted();
        assertEquals(FlixWebPlayerActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("stream.m3u8", web.<VideoModel>getParcelableExtra("key_model").getTitle());

        main.binding.navigationView.getMenu().performIdentifierAction(R.id.action_open_url, 0);
        StartApp.settle();
        // Reopening the dialog fills in the stored link. Cancelling writes an empty string, and
        // the "x" default tells that written value apart from a missing key.
        assertEquals("https://media.example/live/stream.m3u8", ((TextView) dialog().findViewById(R.id.ed_url_video)).getText().toString());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("", PreferenceHelper.getString(main, "last_link", "x"));
    }

    @Test
    public void drawerItemsStartTheirScreens() {
        android.view.Menu menu = main.binding.navigationView.getMenu();
        menu.performIdentifierAction(R.id.action_privacy_policy, 0);
        assertEquals("https://app-site.example/privacy_policy.html", nextStarted().getDataString());
        menu.performIdentifierAction(R.id.action_rate_me, 0);
        assertTrue(nextStarted().getDataString().endsWith("id=com.pelnotix.mediaplayer"));
        menu.performIdentifierAction(R.id.action_contact_us, 0);
        assertEquals("mailto:support@app-site.example", nextStarted().getDataString());
        menu.performIdentifierAction(R.id.action_share, 0);
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        menu.performIdentifierAction(R.id.action_pro, 0);
        assertEquals(PremiumActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Version 1.0", ((TextView) main.binding.navigationView.getHeaderView(0).findViewById(R.id.tv_version)).getText());
    }

    @Test
    public void backClosesDrawerThenPopsListThenAsksTwiceBeforeExit() throws Exception {
        main.binding.drawerLayout.openDrawer(GravityCompat.START, false);
        // With the drawer open, back only closes it, so no exit toast appears.
        back();
        assertNull(ShadowToast.getTextOfLatestToast());
        main.binding.drawerLayout.closeDrawer(GravityCompat.START, false);
        clickRow("Clips");
        back();
        assertEquals(List.of("Clips | 1 videos", "Trips | 2 videos"), rows());
        // On the folder rows, the first back shows a toast and keeps the screen, and only the
        // second back finishes it.
        back();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back();
        assertTrue(main.isFinishing());
    }

    @Test
    public void emptyFolderShowsEmptyStateAndDeniedPermissionCloses() throws Exception {
        File none = tmp.newFolder("none");
        // A second app run on an empty folder shows the empty-state title.
        Activity empty = StartApp.run(none);
        assertEquals("No video folders", ((TextView) empty.findViewById(R.id.empty_title)).getText());

        // Denies the storage permissions, then answers the splash screen's request with a denial,
        // after which it shows a toast and finishes.
        shadowOf(main.getApplication()).denyPermissions(unnamed.SharedConstants.STORAGE_PERMISSIONS);
        ObraLixSplashActivity splash = Robolectric.setupActivity(ObraLixSplashActivity.class);
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        splash.onRequestPermissionsResult(1001, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Storage permission is needed to list your videos", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }
}
