/*
 * Tests firmware upload through file_loader. pick answers the file chooser with a file Uri, and
 * the transfer button sends the file in packets. The bootloader image received by the stub must
 * then match the file byte for byte. Leaving the screen must end its threads and let the main menu
 * poll again. A second test stops replies and waits for the timeout toast.
 */
package com.example.myapplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Firmware upload (file_loader) through the controller's bootloader commands. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUploadTest extends StandInTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** a firmware file of 700 bytes: two full 256-byte packets and one of 188 */
    private File firmware() throws Exception {
        byte[] data = new byte[700];
        // Bytes follow i*7+3, so misordered or dropped packets would change the compared image.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7 + 3);
        File f = folder.newFile("app.bin");
        Files.write(f.toPath(), data);
        return f;
    }

    private static void pick(file_loader a, File f) {
        a.findViewById(R.id.file_select).performClick();
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        // The started intent carries the real request in EXTRA_INTENT, as a chooser intent does,
        // and that request must be ACTION_GET_CONTENT.
        Intent target = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, target.getAction());
        // receiveResult delivers the pick as if the user chose the file, and the shown path must
        // equal File.getPath.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        assertEquals(f.getPath(), textOf(a, R.id.file_path_show));
    }

    @Test
    public void versionIsShownAndTheFileIsTransferredInPackets() throws Exception {
        file_loader a = openFromMenu(file_loader.class);
        assertTrue(waitFor(() -> textOf(a, R.id.current_version_tv).equals("STUB-BOOT V1.0.0"), 4000));
        a.findViewById(R.id.transfer_btn).performClick();
        // Transferring before any file is chosen only shows this toast.
        assertEquals("请先选择传输文件", ShadowToast.getTextOfLatestToast());

        File f = firmware();
        pick(a, f);
        a.findViewById(R.id.transfer_btn).performClick();
        // Twenty seconds covers the three packets and the bootloader's replies.
        assertTrue(waitFor(() -> latestDialogShows("烧录已完成"), 20000));
        assertArrayEquals(Files.readAllBytes(f.toPath()), stub.image());
        confirmLatestDialog();
        assertTrue(waitFor(() -> textOf(a, R.id.transfer_state_show).equals("传输完成"), 4000));

        // leaving the screen hands port 8010 back to the app, and the menu's polling resumes
        stub.setRegister(3, 0x4321);
        close(a);
        // Offset 18 is 6 header digits plus 3 registers of 4 digits, so "4321" there is register 3
        // in a fresh main-menu reply.
        assertTrue(waitFor(() -> app().getRecData(7) != null && app().getRecData(7).startsWith("4321", 18), 4000));
        for (Thread t : Thread.getAllStackTraces().keySet()) {   // the screen's threads end with it
            // Only classes nested in file_loader are matched, by the '$' after its name.
            if (t.getClass().getName().startsWith(file_loader.class.getName() + "$")) {
                t.join(3000);
                assertFalse(t.getClass().getName(), t.isAlive());
            }
        }
    }

    @Test
    public void transferTimesOutWhenTheBootloaderIsSilent() throws Exception {
        file_loader a = openFromMenu(file_loader.class);
        // Stopping the stub before picking leaves the bootloader silent for the whole transfer.
        stub.stop();
        pick(a, firmware());
        a.findViewById(R.id.transfer_btn).performClick();
        assertTrue(waitFor(() -> "传输超时".equals(ShadowToast.getTextOfLatestToast()), 45000));
        // The state text stays empty after a timeout.
        assertEquals("", textOf(a, R.id.transfer_state_show));
    }
}
