/*
 * Runs the app under Robolectric and checks its behaviour from the outside. Each test starts
 * MainActivity from the launch intent and drives it through the drawer list, Back presses,
 * broadcasts and the browser's WebViewClient. It then reads back the content fragment, the
 * action-bar title, dialogs, toasts and DownloadManager requests. After each step, idle advances
 * the main looper, so fragment transactions and broadcast delivery have run before any assert. The
 * ad classes on the classpath show no ad and report "no ad" to their listener, and the bubble and
 * ad-error tests rely on that.
 */
package com.lanrelin.mobile.application.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    /** Starts the app as the launcher would. */
    @Before
    public void start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Checks that the manifest makes MainActivity the launcher entry before the intent is
        // used.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs create, start, post-create, resume and visible, so the drawer has already
        // picked position 0 when the tests begin.
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle();
    }

    private static void idle() {
        // One second of looper time must be enough for all posted work; anything posted with a
        // longer delay would not have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void choose(int position) {
        ListView drawer = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        // performItemClick reaches the same listener a tap would, so choose goes through
        // selectItem. The null view is harmless because that listener reads only the position.
        drawer.performItemClick(null, position, position);
        idle();
    }

    private Fragment content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private ListView contentList() {
        return (ListView) content().getView();
    }

    private WebView browser() {
        return (WebView) content().getView();
    }

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void opensOnTheBrowserWithFourDrawerEntries() {
        assertTrue(content() instanceof FragmentBrowser);
        // The literal titles here and below assume the default English string resources.
        assertEquals("Browser", title());
        ListView drawer = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        assertEquals(4, drawer.getAdapter().getCount());
        assertEquals("Help", drawer.getAdapter().getItem(3));
    }

    @Test
    public void drawerSwapsSectionAndTitle() {
        choose(1);
        assertTrue(content() instanceof FragmentDownloads);
        assertEquals("Downloads", title());
        choose(2);
        assertTrue(content() instanceof FragmentVideoOverview);
        assertEquals("Videos", title());
    }

    @Test
    public void helpShowsDialogAndKeepsContent() {
        // Position 3, Help, shows a dialog but leaves the browser and its title in place, unlike
        // the other entries.
        choose(3);
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.help_description), shadowOf(help).getMessage());
        assertTrue(content() instanceof FragmentBrowser);
        assertEquals("Browser", title());
    }

    @Test
    public void shareItemCarriesDefaultIntent() throws Exception {
        Toolbar bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        assertTrue(MenuItemCompat.getActionProvider(bar.getMenu().findItem(R.id.action_share)) instanceof ShareActionProvider);
        // ActivityChooserModel is reached by reflection. Its model for the default history file
        // holds the intent given to the share provider.
        Object model = ReflectionHelpers.callStaticMethod(Class.forName("android.support.v7.widget.ActivityChooserModel"), "get",
                ClassParameter.from(Context.class, activity),
                ClassParameter.from(String.class, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
        Intent shared = ReflectionHelpers.callInstanceMethod(model, "getIntent");
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // Only the end of the shared text is checked: the store details link with the app's
        // package name.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.lanrelin.mobile.application.downloader"));
    }

    @Test
    public void backHidesBubbleThenAsksToQuit() {
        // The first Back is expected to hide the ad bubble and show no dialog. Only the second
        // Back opens the quit dialog, and its positive button finishes the activity.
        activity.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        activity.onBackPressed();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyEndsBubbleTimer() throws Exception {
        // Threads that exist beforehand are recorded so that only a Timer thread started by the
        // second activity is checked. java.util.Timer names its threads Timer-n.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        // The test relies on this Back press starting the bubble timer, which destroy must then
        // end so that join returns within a second.
        second.get().onBackPressed();
        second.destroy();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
                thread.join(1000);
                assertFalse(thread.isAlive());
            }
        }
    }

    @Test
    public void adErrorBringsBubbleBack() {
        activity.onBackPressed();
        // After the ad error, Back shows no quit dialog. That means the bubble is visible again
        // and this Back hides it.
        activity.onAdError("no ad");
        activity.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void videoLinkIsDownloaded() {
        // Calling the WebViewClient directly acts like a tapped link. True means the browser does
        // not navigate.
        assertTrue(shadowOf(browser()).getWebViewClient().shouldOverrideUrlLoading(browser(), "https://video.example/v/clip.mp4"));
        long id = activity.getDownloads().get(0);
        // Robolectric's DownloadManager keeps each enqueued request by id, so its destination and
        // title can be read back.
        DownloadManager.Request request = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        // The file goes to FB_Downloads/clip.mp4 under Movies, named by the URL's last path
        // segment.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "FB_Downloads/clip.mp4")),
                shadowOf(request).getDestination());
        assertEquals("clip.mp4", shadowOf(request).getTitle());
        assertEquals(activity.getString(R.string.start_download, "clip.mp4"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void completeBroadcastDropsOnlyItsDownload() {
        activity.addDownload(Uri.parse("https://video.example/v/clip.mp4"));
        long id = activity.getDownloads().get(0);
        // id + 1 was never added, so this first broadcast must leave the held set unchanged.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        idle();
        assertEquals(1, activity.getDownloads().size());
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        assertTrue(activity.getDownloads().isEmpty());
    }

    @Test
    public void pageLinkStaysInBrowser() {
        assertFalse(shadowOf(browser()).getWebViewClient().shouldOverrideUrlLoading(browser(), "https://m.facebook.com/watch/"));
        assertTrue(activity.getDownloads().isEmpty());
    }

    @Test
    public void backWithHistoryGoesBack() {
        // This first Back only hides the bubble; later presses reach the browser.
        activity.onBackPressed();
        // Robolectric's WebView loads nothing: its history is filled as two visited pages would.
        shadowOf(browser()).pushEntryToHistory("https://m.facebook.com/");
        shadowOf(browser()).pushEntryToHistory("https://m.facebook.com/watch/");
        // With two history entries canGoBack is true, so Back returns to the earlier page and no
        // quit dialog appears.
        activity.onBackPressed();
        assertEquals("https://m.facebook.com/", browser().getOriginalUrl());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void downloadsListsRunningDownloads() {
        activity.addDownload(Uri.parse("https://video.example/v/one.mp4"));
        activity.addDownload(Uri.parse("https://video.example/v/two.mp4"));
        choose(1);
        assertEquals(2, contentList().getAdapter().getCount());
        // Row 0 is expected to be one.mp4, the first download, and each row begins with its title
        // followed by a line break.
        assertTrue(contentList().getAdapter().getItem(0).toString().startsWith("one.mp4\n"));
        // Completing the first download removes its id, so choosing the section again rebuilds the
        // list with only two.mp4.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, activity.getDownloads().get(0)));
        choose(1);
        assertEquals(1, contentList().getAdapter().getCount());
        assertTrue(contentList().getAdapter().getItem(0).toString().startsWith("two.mp4\n"));
    }

    @Test
    public void videosListsFilesAndPlaysTapped() throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "FB_Downloads");
        // mkdirs returns false if the folder already exists, so this test expects to start without
        // it.
        assertTrue(folder.mkdirs());
        assertTrue(new File(folder, "a.mp4").createNewFile());
        assertTrue(new File(folder, "b.mp4").createNewFile());
        choose(2);
        assertEquals(2, contentList().getAdapter().getCount());
        // Sorted by name, b.mp4 is at index 1, and tapping index 1 must play that same file.
        assertEquals("b.mp4", contentList().getAdapter().getItem(1));
        contentList().performItemClick(null, 1, 1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(new File(folder, "b.mp4")), play.getData());
        assertEquals("video/*", play.getType());
    }
}
