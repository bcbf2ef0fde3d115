/*
 * Rebuilds the state of an update download that stopped after 1000 bytes and checks that
 * confirming the update in MainActivity completes it. The test fetches the served file once for
 * reference and writes 1000 marker bytes to the apk path. It then saves a DownInfo in ERROR state
 * with those lengths and drives the main looper until the update dialog shows, then after the
 * click until it closes. The file must keep the marker bytes and continue with the served bytes
 * from offset 1000, and the saved record must end in FINISH.
 */
package com.dorvono.peacebox.shared;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.dorvono.peacebox.R;
import com.dorvono.peacebox.TestServer;
import com.dorvono.peacebox.download.DownInfo;
import com.dorvono.peacebox.download.DownState;
import com.dorvono.peacebox.download.util.AppUtil;
import com.dorvono.peacebox.download.util.DbDownUtil;
import com.dorvono.peacebox.ui.activities.MainActivity;
import com.dorvono.peacebox.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/** An update download that stopped part-way goes on from there (Range) and its record ends FINISH. */
@RunWith(RobolectricTestRunner.class)
public class DownloadResumeTest {

    @Test
    public void interruptedUpdateResumesAndFinishes() throws Exception {
        TestServer.start();
        SPUtil.saveString("token", "");
        // Adds an enabled version so MainActivity offers an update. The finally block sets isAble
        // to 0 again, because the store is not reset by this test.
        JSONObject version = TestServer.server().store().addVersion("7", "1", "7.0", true);
        String url = "http://127.0.0.1:18089/download/peacebox-7.apk";
        byte[] served;
        // The whole served file, used as the reference for the final length and for the tail
        // bytes.
        try (InputStream in = new URL(url).openStream()) {
            served = in.readAllBytes();
        }
        try {
            // An earlier run wrote 1000 bytes (marked here) before it stopped.
            byte[] written = new byte[1000];
            // Filled with one constant byte. The later check that these bytes are still there
            // shows the download went on from the stored offset rather than starting over.
            Arrays.fill(written, (byte) 0x5a);
            try (FileOutputStream out = new FileOutputStream(AppUtil.apkPath)) {
                out.write(written);
            }
            // The record mirrors the stopped run: id 7, 1000 of the full length read, state ERROR.
            DownInfo stopped = new DownInfo(url);
            stopped.setId(7);
            stopped.setSavePath(AppUtil.apkPath);
            stopped.setReadLength(1000);
            stopped.setCountLength(served.length);
            stopped.setState(DownState.ERROR);
            DbDownUtil.getInstance().save(stopped);

            Robolectric.buildActivity(MainActivity.class).setup();
            Dialog dialog = null;
            long end = System.currentTimeMillis() + 5000;
            // Waits up to 5 seconds for a shown dialog that has tv_confirm, which picks the update
            // prompt out of any other dialogs. If none appears, dialog stays null and the click
            // below throws.
            while (dialog == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.findViewById(R.id.tv_confirm) != null) dialog = d;
                }
            }
            dialog.findViewById(R.id.tv_confirm).performClick();
            // The test treats the dialog closing as the end of the download, and allows up to 5
            // more seconds past the first deadline.
            while (dialog.isShowing() && System.currentTimeMillis() < end + 5000) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(!dialog.isShowing());

            byte[] file = Files.readAllBytes(Paths.get(AppUtil.apkPath));
            assertEquals(served.length, file.length);
            assertArrayEquals(written, Arrays.copyOfRange(file, 0, 1000));
            assertArrayEquals(Arrays.copyOfRange(served, 1000, served.length), Arrays.copyOfRange(file, 1000, file.length));
            // The record saved for id 7 must now be FINISH, with readLength equal to the full
            // length.
            DownInfo record = DbDownUtil.getInstance().queryDownAll().get(0);
            assertEquals(7, record.getId());
            assertEquals(DownState.FINISH, record.getState());
            assertEquals(served.length, record.getReadLength());
        } finally {
            version.put("isAble", 0);
        }
    }
}
