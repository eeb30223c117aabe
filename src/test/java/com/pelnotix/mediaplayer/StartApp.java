package com.pelnotix.mediaplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start command (README): plays the host's part under Robolectric. It indexes the folder named
 * by -Dvideos into the media-provider stand-in, starts the launcher activity the manifest names,
 * grants the permissions it asks for as a user would, follows each started activity, and prints
 * the title and list rows of the screen it ends on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        run(new File(System.getProperty("videos", ".")));
    }

    /** Starts the app from its launcher on the given folder and returns the screen it ends on. */
    public static Activity run(File videos) throws Exception {
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        System.out.println("Indexed " + media.index(videos) + " videos under " + videos.getAbsolutePath());

        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = pm.queryIntentActivities(intent, 0);
        intent.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);

        Activity activity = null;
        while (intent != null && intent.getComponent() != null) {
            System.out.println("Starting " + intent.getComponent().getShortClassName());
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            ShadowActivity shadow = shadowOf(activity);
            String[] asked = shadow.getLastRequestedPermission() == null ? null
                    : shadow.getLastRequestedPermission().requestedPermissions;
            if (asked != null) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
                int[] granted = new int[asked.length];
                activity.onRequestPermissionsResult(shadow.getLastRequestedPermission().requestCode, asked, granted);
            }
            settle();
            intent = shadow.getNextStartedActivity();
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        System.out.println("Title: " + title(activity));
        for (String row : rows(activity.getWindow().getDecorView())) {
            System.out.println("  " + row);
        }
        return activity;
    }

    /** Lets the main looper and the app's background work run until the screen is quiet. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** The title the screen shows: its toolbar's, else the activity's. */
    public static String title(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.my_toolbar);
        return String.valueOf(toolbar != null ? toolbar.getTitle() : activity.getTitle());
    }

    /** The visible rows of every list on screen, each as the texts of its views. */
    public static List<String> rows(View root) {
        List<String> rows = new ArrayList<>();
        if (root instanceof RecyclerView && root.isShown()) {
            RecyclerView list = (RecyclerView) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> texts = new ArrayList<>();
                texts(list.getChildAt(i), texts);
                rows.add(String.join(" | ", texts));
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                rows.addAll(rows(((ViewGroup) root).getChildAt(i)));
            }
        }
        return rows;
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
