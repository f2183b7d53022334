/*
 * Tests the global-settings screen. Registers 100..106 fill the show fields, and an edit writes
 * its single register. Out-of-range entries and edits made before any read write nothing, and an
 * empty entry writes back the shown value. A long press on the hardware button asks for a code and
 * opens hardware settings only for the right one.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Global settings (global_setting): registers 100..106, save, and the way to hardware settings. */
@RunWith(RobolectricTestRunner.class)
public class GlobalSettingsTest extends StandInTest {

    @Test
    public void registersAreShownEditedAndSaved() throws Exception {
        // r*2 gives 200..212, so register 100 shows 200, 103 shows 206 and 106 shows 212.
        for (int r = 100; r <= 106; r++) stub.setRegister(r, r * 2);
        global_setting a = openFromMenu(global_setting.class);
        assertTrue(waitFor(() -> textOf(a, R.id.bang2_zhuansu_setting_show).equals("212"), 4000));
        assertEquals("200", textOf(a, R.id.left_car_almost_crush_show));
        assertEquals("206", textOf(a, R.id.right_car_crush_show));

        enter(a, R.id.left_car_crush_update_ed, "150");
        assertTrue(waitFor(() -> stub.getRegister(101) == 150, 3000));
        // a number past int is not written
        assertEquals(List.of(), writtenRegisters(framesSentAfter(() -> enter(a, R.id.left_car_crush_update_ed, "99999999999"))));
        typeAndLeave(a, R.id.bang0_zhuansu_update_ed, "3000", R.id.bang1_zhuansu_update_ed);
        assertTrue(waitFor(() -> stub.getRegister(104) == 3000, 3000));
        enterEmptyAfterControllerChange(a, R.id.right_car_almost_crush_update_ed, 102, 0);
        // Register 102 held 204 and is set to 0 at the controller; the empty entry writes 204
        // back.
        assertTrue(waitFor(() -> stub.getRegister(102) == 204, 3000));

        saveParameters(a);
        a.findViewById(R.id.back_to_first_activity_btn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void nothingIsWrittenBeforeTheFirstRead() throws Exception {
        stub.stop();   // nothing is answered: the screen reads nothing
        global_setting a = openFromMenu(global_setting.class);
        // Without any read, even a valid 55 is not written.
        assertEquals(List.of(), writtenRegisters(framesSentAfter(() -> enter(a, R.id.left_car_almost_crush_update_ed, "55"))));
    }

    @Test
    public void hardwareSettingsNeedTheCodeOnALongPress() {
        global_setting a = openFromMenu(global_setting.class);
        a.findViewById(R.id.hardware_setting_btn).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        editTextIn(dialog).setText("998");
        confirmLatestDialog();
        // 998 is rejected with a toast and no screen starts.
        assertEquals("密码输入不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        assertNull(startedClass(a));

        // The same dialog stays open and is reused for the second try.
        editTextIn(dialog).setText("999");
        confirmLatestDialog();
        assertEquals(hardware_setting.class.getName(), startedClass(a));
    }
}
