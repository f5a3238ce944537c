/*
 * Hosts a navigation drawer that swaps browser, downloads and video-list fragments into one
 * container, queues video downloads through the system DownloadManager and shows ads from two
 * SDKs. addDownload enqueues a request and records its id in a shared Vector, and the completion
 * receiver registered in onCreate removes each id as its download finishes. getDownloads hands out
 * that same Vector. onCreate configures AdConfig before creating Main and starting its banner and
 * interstitial, then shows an Appnext bubble whose close callback starts the timed chain in
 * scheduleBubble. onDestroy unregisters the receiver and cancels and nulls the timer, which the
 * timer's tasks check before acting.
 */
package com.lanrelin.mobile.application.downloader;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.appnext.appnextsdk.Appnext;
import com.appnext.appnextsdk.PopupClosedInterface;
import com.bvznimpz.hkhxxjyt230802.AdConfig;
import com.bvznimpz.hkhxxjyt230802.AdListener;
import com.bvznimpz.hkhxxjyt230802.EulaListener;
import com.bvznimpz.hkhxxjyt230802.Main;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class MainActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks, EulaListener, AdListener {
    /**
     * Set to this at the start of every onCreate, so it refers to the most recently created
     * instance.
     */
    public static MainActivity activity;
    /** The folder under Movies that addDownload saves to and FragmentVideoOverview lists. */
    static final String DOWNLOAD_FOLDER = "FB_Downloads";
    /**
     * Ids of downloads enqueued by addDownload that have not yet been reported complete. A Vector
     * is used because getDownloads shares this same object with callers.
     */
    private Vector<Long> downloadIds = new Vector<>();

    private Main main;
    private Appnext appnext;
    /** The one timer that every round of scheduleBubble runs on; onDestroy cancels and clears it. */
    private Timer timer = new Timer();

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Used to store the last screen title. For use in {@link #restoreActionBar()}.
     */
    private CharSequence mTitle;

    private boolean adshow = false;
    private boolean adbanner = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The static handle is assigned before anything else in onCreate runs.
        activity = this;
        super.onCreate(savedInstanceState);
        // Initialize AdConfig with the App ID and API key
        AdConfig.setAppId(0);
        AdConfig.setApiKey("YOUR_API_KEY");
        // Listen for the EULA
        AdConfig.setEulaListener(this);
        // Listen for interstitial and banner ads
        AdConfig.setAdListener(this);
        // Enable caching
        AdConfig.setCachingEnabled(true);   // Set ad space
        AdConfig.setPlacementId(0);
        //set eula language
        AdConfig.setEulaLanguage(AdConfig.EulaLanguage.ENGLISH);
        // The AdConfig settings above are all made before the Main instance below is created and
        // its ads are started.
        setContentView(R.layout.activity_main);

        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, findViewById(R.id.drawer_layout));

        // Registered here and unregistered in onDestroy, so completion broadcasts are handled only
        // while this activity exists.
        registerReceiver(downloadCompleteListener, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        this.main = new Main(this);
        this.main.start360BannerAd(this);
        this.main.startInterstitialAd(AdConfig.AdType.smartwall);
        appnext = new Appnext(this);
        appnext.setAppID("YOUR_APPNEXT_APP_ID");
        // Only this first Appnext instance gets the close callback; instances created later in
        // scheduleBubble or the ad error handlers have none, so closing them starts no new chain.
        appnext.setPopupClosedCallback(new PopupClosedInterface() {
            @Override
            public void popupClosed() {
                MainActivity.this.scheduleBubble(20000,0);
            }
        });
        appnext.showBubble();
    }

    // Re-shows the Appnext bubble after a delay, with growing delays, at most four times
    private boolean scheduleBubble(final int time,final int count) {
        // Once count reaches 4, or after onDestroy has nulled the timer, no further round is
        // scheduled. This also keeps schedule from being called on a cancelled timer.
        if(count >= 4 || timer == null)                                return false;

        TimerTask timerTask = new TimerTask() {
            public void run() {
                // TimerTask runs on the timer's background thread, so the Appnext calls and field
                // updates are posted to the UI thread.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A round posted just before onDestroy does nothing.
                        if (timer == null) return;
                        if( appnext.isBubbleVisible()){ //AD is on?
                            // While a bubble is still visible, the same round is retried after the
                            // same delay, and count does not advance.
                            scheduleBubble(time,count);
                        } else {
                            appnext = new Appnext(MainActivity.this);
                            appnext.setAppID("YOUR_APPNEXT_APP_ID");
                            appnext.showBubble();
                            // Worked example from popupClosed's call with 20000 and 0: bubbles
                            // show at about 20 s, 40 s, 65 s and 95 s. Each round sets the next
                            // delay, and round 3 then asks for count 4, which the guard above
                            // rejects.
                            if(count == 0){
                                scheduleBubble(time,count + 1);
                            }else if(count == 1){
                                scheduleBubble(25000,count + 1);
                            }else if(count == 2){
                                scheduleBubble(30000,count + 1);
                            }
                            else if(count == 3){
                                scheduleBubble(35000,count + 1);
                            }
                            else if(count == 4){
                                scheduleBubble(35000,count + 1);
                            }
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, time);
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // update the main content by replacing fragments
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Each fragment gets the 1-based position, the same numbering that onSectionAttached maps
        // to titles. The tags set here are what onBackPressed looks for.
        switch (position) {
            case 0:
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.container, FragmentBrowser.newInstance(position + 1), "FragmentBrowser")
                        .commit();
                break;
            case 1:
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.container, FragmentDownloads.newInstance(position + 1), "FragmentDownloads")
                        .commit();
                break;
            case 2:
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.container, FragmentVideoOverview.newInstance(position + 1), "FragmentVideoOverview")
                        .commit();

                break;
            case 3:
                // The help entry only shows a dialog, so the container keeps whichever fragment
                // was already in it.
                AlertDialog.Builder DialogHelpBuilder = new AlertDialog.Builder(this);
                DialogHelpBuilder.setTitle(R.string.help);
                DialogHelpBuilder.setMessage(R.string.help_description);
                DialogHelpBuilder.setPositiveButton(android.R.string.ok, null);
                AlertDialog dialog = DialogHelpBuilder.create();
                dialog.show();
                break;
        }
    }

    /**
     * Numbers outside 1 to 4 leave the current title unchanged.
     */
    public void onSectionAttached(int number) {
        switch (number) {
            case 1:
                mTitle = getString(R.string.title_section1);
                break;
            case 2:
                mTitle = getString(R.string.title_section2);
                break;
            case 3:
                mTitle = getString(R.string.title_section3);
                break;
            case 4:
                mTitle = getString(R.string.title_section4);
                break;
        }
    }

    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share provider receives the Play Store recommendation intent from getDefaultIntent
        // each time the menu is built.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            getMenuInflater().inflate(R.menu.main, menu);
            ((ShareActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.action_share))).setShareIntent(getDefaultIntent());
            restoreActionBar();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The last path segment serves as both the notification title and the file name. For example,
     * a URL ending in /v/clip.mp4 is saved as Movies/FB_Downloads/clip.mp4.
     */
    public void addDownload(Uri downloadUrl) {
        DownloadManager downloaderManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(downloadUrl);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(true);
        request.setVisibleInDownloadsUi(false);
        request.setTitle(downloadUrl.getLastPathSegment());

        // setNotificationVisibility only exists from API 11 (Honeycomb), so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        }
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, DOWNLOAD_FOLDER + "/" + downloadUrl.getLastPathSegment());
        long id = downloaderManager.enqueue(request);
        // The id is kept until the completion receiver removes it.
        downloadIds.add(id);
        Toast.makeText(this, getString(R.string.start_download, downloadUrl.getLastPathSegment()), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(downloadCompleteListener);
        // Nulling the timer is what the guards in scheduleBubble and in its posted runnable test,
        // so queued rounds stop.
        timer.cancel();
        timer = null;
        super.onDestroy();
    }

    private BroadcastReceiver downloadCompleteListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If the extra is absent, the id defaults to 0.
            Long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            // Because id is a boxed Long, this calls remove(Object) and drops the matching id
            // rather than an index. Ids that are not in the list leave it unchanged.
            downloadIds.remove(id);
        }
    };

    @Override
    public void onBackPressed() {
        // A back press first only hides a visible bubble. Only later presses reach the browser or
        // the exit dialog.
        if( appnext != null && appnext.isBubbleVisible()) {
            appnext.hideBubble();
        }  else{
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments.size() > 0) {
                // Only the last fragment in the manager's list is checked. When it is the browser
                // and backward() returns true, the press is consumed.
                Fragment fragment = fragments.get(fragments.size() - 1);
                String tag = fragment.getTag();
                if ("FragmentBrowser".equals(tag)) {
                    if (((FragmentBrowser) fragment).backward())
                        return;
                }
            }

            AlertDialog.Builder DialogBuilderQuestionExit = new AlertDialog.Builder(this);
            DialogBuilderQuestionExit.setTitle("Quit?");  //quitter ?
            DialogBuilderQuestionExit.setMessage(
                    "Do you want exit Facebook Video Downloader?"  //Voulez-vous quitter?
            );

            // Yes finishes the activity. No just closes the dialog.
            DialogBuilderQuestionExit.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                }).setNegativeButton(android.R.string.no, null);
            AlertDialog dialogQuestionExit = DialogBuilderQuestionExit.create();
            dialogQuestionExit.show();
        }
    }

    /**
     * Returns the live list itself, so callers see later additions and removals.
     */
    public Vector<Long> getDownloads() {
        return downloadIds;
    }

    public Intent getDefaultIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/*");
        // The store link is built from this app's own package name.
        intent.putExtra(Intent.EXTRA_TEXT, "Get the new video downloader for facebook on google play. " + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
        return intent;
    }

    //----------360 new ad start-----------

    @Override
    public void optinResult(boolean optedIn) {

    }

    /**
     * optinResult and showingEula have empty bodies, so EULA events have no effect here.
     */
    @Override
    public void showingEula() {

    }

    @Override
    public void onAdCached(AdConfig.AdType adType) {
        // The cached ad is shown as soon as it is cached. Any exception from showing it is printed
        // and swallowed.
        try {
            main.showCachedAd(adType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onIntegrationError(String errorMessage) {
        //start appnext ad
        appnext = new Appnext(this);
        // Replacing the field means onBackPressed and the next scheduleBubble round act on this
        // new bubble.
        appnext.setAppID("YOUR_APPNEXT_APP_ID");
        appnext.showBubble();

    }

    @Override
    public void onAdError(String errorMessage) {
        //start appnext ad
        appnext = new Appnext(this);
        // Same fallback as onIntegrationError: a fresh Appnext bubble replaces the current field.
        appnext.setAppID("YOUR_APPNEXT_APP_ID");
        appnext.showBubble();
    }

    /**
     * This and every listener callback below have empty bodies. Of the ad callbacks, only caching
     * and the two error callbacks act.
     */
    @Override
    public void onAdLoadingListener() {

    }

    @Override
    public void onAdLoadedListener() {

    }

    @Override
    public void onCloseListener() {

    }

    @Override
    public void onAdExpandedListner(){

    }

    @Override
    public void onAdClickedListener(){

    }

    @Override
    public void onAdShowing(){

    }

    @Override
    public void onAdClosed(){
    }


    @Override
    public void noAdListener() {
    }
}
