/*
 * Drives MainActivity against the ControllerStub to check four things: the four guarded buttons
 * stay shut until register 7 grants permission, a typed password is reduced to its hex digits and
 * written as two 16-bit words to registers 2000 and 2001, register 8 raises a lock dialog in front
 * of the guarded screens, and the permission screen opens freely. Every test goes through
 * startMenu, which waits for the first register-7 reply so that a click is judged against real
 * state.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The main menu (the app's start): its permission check on registers 7 and 8 of the stand-in, and
 * the password write. Run alone, this class is the app started in its host.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest extends StandInTest {
    /**
     * GUARDED and SCREENS pair by index: clicking GUARDED[i] must start SCREENS[i], so reordering
     * one array means reordering the other.
     */
    private static final int[] GUARDED = {R.id.sd_btn, R.id.zd_btn, R.id.parameter_setting_btn, R.id.state_monitor_btn};
    private static final Class<?>[] SCREENS = {MainActivity_shoudong.class, MainActivity_zidong.class,
            global_setting.class, gss_state_monitor.class};

    private MainActivity startMenu() {
        MainActivity main = open(MainActivity.class);
        // Waits until the app has stored a reply for register 7; a click before that would be
        // checked against no state at all.
        assertTrue(waitFor(() -> app().getRecData(7) != null, 3000));
        return main;
    }

    @Test
    public void withoutPermissionGuardedButtonsAskForThePasswordAndWriteIt() {
        MainActivity main = startMenu();
        for (int id : GUARDED) {
            main.findViewById(id).performClick();
            // getNextStartedActivity pops started intents one at a time, so null after each click
            // means that click started nothing.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        // The password dialog is waited for, not asserted at once, because it shows only after the
        // main looper has run.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 2000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Keeping 1,2,3,4,5,6,7,8 gives 0x12345678: the low word 0x5678 goes to register 2000, the
        // high word 0x1234 to 2001.
        editTextIn(dialog).setText("12-34 56Z78");   // only the hex digits count
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> stub.getRegister(2000) == 0x5678, 3000));
        assertEquals(0, stub.getRegister(2001));      // the high word follows 200 ms later
        // The second write is a delayed Handler post, and the looper's clock moves only through
        // advance, so 2001 stays 0 until then.
        advance(200);
        assertTrue(waitFor(() -> stub.getRegister(2001) == 0x1234, 3000));
        assertEquals(0, stub.getRegister(7));         // the stand-in grants nothing
    }

    @Test
    public void entriesThatAreNoPasswordWriteNothing() throws Exception {
        MainActivity main = startMenu();
        main.findViewById(R.id.sd_btn).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 2000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The stub is stopped and the frames are captured until two polls go out; an empty list of
        // written registers means neither entry produced a function 06 or 10 write.
        assertEquals(List.of(), writtenRegisters(framesSentAfter(() -> {
            editTextIn(dialog).setText("xyz");                        // no hex digit
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Eighteen hex digits make 72 bits, past the 64 a password may hold.
            editTextIn(dialog).setText("1234567890ABCDEF01");         // more than 64 bits
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // 300 ms covers the 200 ms gap before a high-word write, so a delayed second write
            // would be caught too.
            advance(300);
        })));
        assertEquals("密码输入错误，请重新输入", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionInRegister7OpensTheGuardedScreens() {
        // Each pass sets register 7 before opening a fresh menu, so the menu reads that value on
        // its first poll.
        for (int permission : new int[]{0x0400, 0x0003}) {   // permanent, then temporary uses left
            stub.setRegister(7, permission);
            MainActivity main = startMenu();
            // A click is checked only once the flag is set, because a click before the hand-over
            // would still ask for the password.
            assertTrue(waitFor(() -> permissionOk(main), 2000));   // the menu's poll thread has handed the state over
            for (int i = 0; i < GUARDED.length; i++) {
                main.findViewById(GUARDED[i]).performClick();
                Intent started = shadowOf(main).getNextStartedActivity();
                // Each click must start exactly one intent, and it must name SCREENS[i].
                assertEquals(SCREENS[i].getName(), started.getComponent().getClassName());
            }
        }
    }

    /**
     * Reads the private permission_ok_flag by reflection; a missing field or refused access fails
     * the test as an AssertionError.
     */
    private static boolean permissionOk(MainActivity main) {
        try {
            java.lang.reflect.Field f = MainActivity.class.getDeclaredField("permission_ok_flag");
            f.setAccessible(true);
            return f.getInt(main) == 1;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void remoteLockOpensItsUnlockDialog() {
        stub.setRegister(8, 1);
        MainActivity main = startMenu();
        main.findViewById(R.id.sd_btn).performClick();
        // The lock dialog opens beside the one the click raises, so at least two shown dialogs are
        // awaited.
        assertTrue(waitFor(() -> ShadowDialog.getShownDialogs().size() >= 2, 2000));
        Dialog lock = null;
        // The loop keeps the last showing dialog whose text holds the lock phrase.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && textOf(d).contains("远程锁定")) lock = d;
        }
        assertNotNull(lock);
        assertNull(shadowOf(main).getNextStartedActivity());

        editTextIn(lock).setText("1234567890ABCDEF01");   // more than 64 bits: no unlock password
        ((AlertDialog) lock).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the click's handler on the main looper so its toast is posted before it is
        // read.
        idle();
        assertEquals("密码输入错误！请重新输入！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionScreenOpensWithoutPermission() {
        MainActivity main = startMenu();
        // This button is not in GUARDED and opens with register 7 at 0.
        main.findViewById(R.id.soft_permission_btn).performClick();
        assertEquals(soft_permission_activity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
