/*
 * Opens soft_permission_activity from the menu and checks that it shows the device id, version and
 * UPI read from the stub's registers. It also checks that it turns register 7 into a permission
 * level and a count of uses left. Passwords go to registers 2000/2001 one at a time, the
 * administrator code acts without writing, and the device-id and bootloader screens sit behind a
 * code. The submit helper only fills the field and clicks, so each caller runs the looper itself
 * with advance or waitFor.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The permission screen (soft_permission_activity), opened from the main menu without permission. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest extends StandInTest {

    private void submit(soft_permission_activity a, String password) {
        ((EditText) a.findViewById(R.id.password_ed)).setText(password);
        a.findViewById(R.id.password_editin_ok_btn).performClick();
    }

    @Test
    public void stateDeviceIdUpiAndVersionAreShown() {
        // setAscii packs two characters a register, high byte first, so the 16 characters fill
        // registers 3010 to 3017.
        setAscii(3010, "DEV-0001-ABCDEFG");
        setAscii(3000, "APP V2.3.4 12345");
        // Registers 3020 to 3025 hold 0x1A00 to 0x1A05, which are shown as four-digit hex joined
        // by underscores.
        for (int i = 0; i < 6; i++) stub.setRegister(3020 + i, 0x1A00 + i);
        soft_permission_activity a = openFromMenu(soft_permission_activity.class);
        assertTrue(waitFor(() -> textOf(a, R.id.mydevice_id_tv).equals("DEV-0001-ABCDEFG")
                && textOf(a, R.id.myapp_version_tv).equals("APP V2.3.4 12345"), 4000));
        assertEquals("1A00_1A01_1A02_1A03_1A04_1A05", textOf(a, R.id.myUPI_code_tv));

        // In these cases the low byte of register 7 gives the uses left (0x0205 → 5, 0x0103 → 3,
        // 0x0007 → 7), and 0x0400 shows 9999 instead.
        int[][] states = {{0x0400, 0}, {0x0205, 5}, {0x0103, 3}, {0x0007, 7}};
        String[] levels = {"永久权限", "临时权限2", "临时权限1", "临时权限(默认)"};
        String[] left = {"9999", "5", "3", "7"};
        for (int i = 0; i < states.length; i++) {
            stub.setRegister(7, states[i][0]);
            String level = levels[i], uses = left[i];
            // The level is the assertion message, so a failure names the case that stalled.
            assertTrue(level, waitFor(() -> textOf(a, R.id.my_permission_tv).equals(level)
                    && textOf(a, R.id.my_left_num_tv).equals(uses), 3000));
        }
    }

    @Test
    public void stateIsShownAgainAfterReturningFromAnotherScreen() {
        soft_permission_activity a = openFromMenu(soft_permission_activity.class);
        assertTrue(waitFor(() -> textOf(a, R.id.my_permission_tv).equals("临时权限(默认)"), 4000));
        // The screen is paused and stopped for 300 ms, then restarted; the register change after
        // that must still reach it, so polling resumes on return.
        leaveAndReturn(a, () -> runFor(300));
        stub.setRegister(7, 0x0400);
        assertTrue(waitFor(() -> textOf(a, R.id.my_permission_tv).equals("永久权限"), 3000));
    }

    @Test
    public void passwordIsWrittenOnceUntilTheStateAnswers() throws Exception {
        soft_permission_activity a = openFromMenu(soft_permission_activity.class);
        assertTrue(waitFor(() -> textOf(a, R.id.my_permission_tv).equals("临时权限(默认)"), 4000));
        // no hex digit, or more than 64 bits: nothing
        assertEquals(List.of(), writtenRegisters(framesSentAfter(() -> {
            submit(a, "xyz");
            // Seventeen hex digits make 68 bits, past 64.
            submit(a, "11112222333344445");
            advance(300);
        })));

        // "ABCD1234" splits into the low word 0x1234 for 2000 and the high word 0xABCD for 2001.
        submit(a, "ABCD1234");
        assertTrue(waitFor(() -> stub.getRegister(2000) == 0x1234, 3000));
        assertEquals(0, stub.getRegister(2001));   // the high word follows 200 ms later
        advance(200);
        assertTrue(waitFor(() -> stub.getRegister(2001) == 0xABCD, 3000));
        // the state has not answered: ignored
        assertEquals(List.of(), writtenRegisters(framesSentAfter(() -> { submit(a, "11112222"); advance(300); })));
        assertEquals("临时权限(默认)", textOf(a, R.id.my_permission_tv));   // the stand-in grants nothing
        advance(3000);   // no new state within 3 s: a wrong password, and the next one is taken
        assertEquals("密码输入错误，请重新输入", ShadowToast.getTextOfLatestToast());
        // After the timeout a new password is accepted, and its low word 0x2222 lands in 2000.
        submit(a, "11112222");
        assertTrue(waitFor(() -> stub.getRegister(2000) == 0x2222, 3000));
    }

    @Test
    public void administratorCodeOpensTheMenusGuardedButtons() throws Exception {
        soft_permission_activity a = openFromMenu(soft_permission_activity.class);
        // The administrator code writes nothing and sets the flag in the application, which a new
        // menu then honours.
        assertEquals(List.of(), writtenRegisters(framesSentAfter(() -> { submit(a, "###ff"); advance(300); })));
        assertEquals(1, app().get_administrator_flag());

        MainActivity menu = open(MainActivity.class);
        // The flag alone opens the guarded button, though register 7 grants nothing.
        menu.findViewById(R.id.zd_btn).performClick();
        assertEquals(MainActivity_zidong.class.getName(), startedClass(menu));
    }

    @Test
    public void deviceIdNeedsAThreeSecondHoldAndTheCode() {
        soft_permission_activity a = openFromMenu(soft_permission_activity.class);
        View button = a.findViewById(R.id.device_id_activity_intent_btn);
        touch(button, MotionEvent.ACTION_DOWN);
        // 2999 ms of holding shows no dialog, and releasing then waiting does not show one either.
        advance(2999);
        assertNull(ShadowDialog.getLatestDialog());
        touch(button, MotionEvent.ACTION_UP);
        advance(3000);
        assertNull(ShadowDialog.getLatestDialog());   // released too early

        touch(button, MotionEvent.ACTION_DOWN);
        // Only a hold of a full 3000 ms opens the code dialog.
        advance(3000);
        assertTrue(latestDialogShows("产品出厂编号"));
        editTextIn(ShadowDialog.getLatestDialog()).setText("123");
        confirmLatestDialog();
        // A wrong code shows the toast and starts nothing; 999 then opens device_id_setting.
        assertEquals("密码输入不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        assertNull(startedClass(a));
        editTextIn(ShadowDialog.getLatestDialog()).setText("999");
        confirmLatestDialog();
        assertEquals(device_id_setting.class.getName(), startedClass(a));

        // The bootloader button asks for the code at once, with no hold, and the same code opens
        // file_loader.
        a.findViewById(R.id.bootloader_setting_btn).performClick();
        assertTrue(latestDialogShows("bootloader"));
        editTextIn(ShadowDialog.getLatestDialog()).setText("999");
        confirmLatestDialog();
        assertEquals(file_loader.class.getName(), startedClass(a));
    }
}
