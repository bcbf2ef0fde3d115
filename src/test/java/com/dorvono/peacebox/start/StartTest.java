/*
 * Drives the app's start-up screens under Robolectric against the local test server: the splash
 * routing to the guide or Main, the guide's enter button, Main's three tab fragments, login from a
 * saved token, and a forced update that downloads and then launches an install. setUp grants
 * storage read permission and resets the preferences before each test. splashTarget and the two
 * finders read the shadows' records of started intents and shown dialogs. waitFor polls for work
 * that the app finishes off the main thread.
 */
package com.dorvono.peacebox.start;

import static com.dorvono.peacebox.TestUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorvono.peacebox.App;
import com.dorvono.peacebox.R;
import com.dorvono.peacebox.TestServer;
import com.dorvono.peacebox.download.util.AppUtil;
import com.dorvono.peacebox.ui.activities.GuideActivity;
import com.dorvono.peacebox.ui.activities.MainActivity;
import com.dorvono.peacebox.ui.activities.SplashActivity;
import com.dorvono.peacebox.ui.fragments.HomeFragment;
import com.dorvono.peacebox.ui.fragments.MineFragment;
import com.dorvono.peacebox.ui.fragments.OrderListFragment;
import com.dorvono.peacebox.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** The start jobs: splash and guide, Main's tabs, auto-login, the update check. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestServer.start();
        // SPUtil keeps its preferences across tests: set what these jobs read.
        SPUtil.saveInt("version_code", 1);
        SPUtil.saveString("token", "");
        // Granted before any activity starts, since Robolectric treats permissions as denied until
        // a shadow grants them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Builds a fresh splash each call, so it routes by the current preferences. It then runs 1.5 s
     * of simulated main-looper time for the splash's delayed hand-off, checks that the splash
     * finished itself, and returns the class name of the activity it started.
     */
    private static String splashTarget() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstRunShowsGuideThenSecondRunGoesToMain() throws Exception {
        // Unlike the 1 stored by setUp, a stored version_code of 0 is what makes the splash pick
        // the guide.
        SPUtil.saveInt("version_code", 0);
        // The launch count is read before the splash runs, so a first run shows up as the count
        // rising past this value.
        final int launches = TestServer.server().store().launches;
        assertEquals(GuideActivity.class.getName(), splashTarget());
        waitFor(() -> TestServer.server().store().launches > launches);

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_pager);
        // The enter button is expected to be visible only on the last guide page.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        View enter = guide.findViewById(R.id.guide_enter);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // The guide's enter click must have stored what the splash reads, so a second splash goes
        // straight to Main.
        assertEquals(MainActivity.class.getName(), splashTarget());
    }

    @Test
    public void mainShowsHomeOrdersAndMineTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentTabHost tabHost = main.findViewById(android.R.id.tabhost);
        // Only the home fragment exists right after setup. The other tabs create theirs when
        // selected, and idling the main looper runs that pending fragment transaction before each
        // lookup.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("home") instanceof HomeFragment);
        tabHost.setCurrentTabByTag("order");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("order") instanceof OrderListFragment);
        tabHost.setCurrentTabByTag("mine");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("mine") instanceof MineFragment);
    }

    @Test
    public void savedTokenLogsInAtStart() throws Exception {
        // The server issues a token for this number. Saving it and clearing the in-memory login
        // flag means Main can only log in from the stored token.
        String token = TestServer.server().store().login("13800000101");
        SPUtil.saveString("token", token);
        App.getInstance().setLogin(false);

        Robolectric.buildActivity(MainActivity.class).setup();
        // Login completes asynchronously, so the test polls the flag before checking the user and
        // token.
        waitFor(() -> App.getInstance().isLogin());
        assertEquals("13800000101", App.getInstance().getAppUser().getMobile());
        assertEquals(token, App.getInstance().getToken());
    }

    @Test
    public void forcedUpdateDownloadsAndStartsInstall() throws Exception {
        // The last argument marks the version as forced, which the test expects to hide the
        // dialog's cancel icon. The finally block sets isAble to 0 so that later tests are not
        // offered this update.
        JSONObject version = TestServer.server().store().addVersion("2", "1", "2.0", true);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> updateDialog() != null);
            Dialog dialog = updateDialog();
            assertEquals("最新版本：V2.0", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
            assertEquals(View.GONE, dialog.findViewById(R.id.iv_cancel).getVisibility());

            // The test waits for the dialog to close before it looks for the install intent. It
            // then checks that the APK written to AppUtil.apkPath is 65536 bytes.
            dialog.findViewById(R.id.tv_confirm).performClick();
            waitFor(() -> !dialog.isShowing());
            Intent install = startedView(main);
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(65536, new File(AppUtil.apkPath).length());
        } finally {
            version.put("isAble", 0);
        }
    }

    /**
     * Finds the update dialog among every dialog shown so far by its confirm button, and returns
     * null until one appears.
     */
    private static Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.tv_confirm) != null) {
                return d;
            }
        }
        return null;
    }

    /**
     * Drains the activity's queue of started intents and returns the first ACTION_VIEW one.
     * Intents skipped on the way are consumed, and null means none was started.
     */
    private static Intent startedView(Activity activity) {
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }
}
