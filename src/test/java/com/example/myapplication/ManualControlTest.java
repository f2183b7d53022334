/*
 * Opens MainActivity_shoudong through openFromMenu after loading chosen register values into the
 * stub. It then checks that the screen's polling renders status bits, counters and signed values,
 * and that fault and bypass bits switch images and visibility. It also checks that the emergency
 * and homing dialogs follow registers 0 and 6, and that touches and clicks write the expected
 * command registers. Values that arrive through the app's link threads are awaited with waitFor.
 * Dialogs and started screens are asserted right after the click, because they come from the click
 * itself on the main looper.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Manual control (MainActivity_shoudong) against the stand-in; the test starts behind the permission check. */
@RunWith(RobolectricTestRunner.class)
public class ManualControlTest extends StandInTest {

    @Test
    public void statusRegistersAreShown() throws Exception {
        stub.setRegister(0, 0x0002 | 0x0080 | 0x0400 | 0x0800);   // arm not homed, vibrating, left crash, right near
        stub.setRegister(1, 0x0101 | 0x0004);                      // both lights on, turntable at origin
        stub.setRegister(6, 30);
        stub.setRegister(5, 22);
        // Read as a signed 16-bit value, 0xFFF6 is 65526 − 65536 = −10, which is shown with an mm
        // suffix; 0xFFFF likewise gives −1.
        stub.setRegister(19, 0xFFF6);                              // height -10 mm
        stub.setRegister(23, 120);
        stub.setRegister(29, 0xFFFF);                              // angle -1
        stub.setRegister(30, 3);
        stub.setRegister(50, 0x5);                                 // body and arm selected
        stub.setRegister(54, 1);                                   // speed level 中
        stub.setRegister(520, 100);
        stub.setRegister(521, 200);
        stub.setRegister(524, 50);
        stub.setRegister(535, 60);
        MainActivity_shoudong a = openFromMenu(MainActivity_shoudong.class);
        // Three fields from different registers are awaited together, so a full poll has been
        // rendered before the one-shot checks below.
        assertTrue(waitFor(() -> textOf(a, R.id.current_cmd_text).equals("车体定距移动命令执行中")
                && textOf(a, R.id.current_move_limit_text).equals("200")
                && textOf(a, R.id.lidi_gaodu_tv).equals("-10mm"), 4000));
        assertEquals("摆臂回零执行完成", textOf(a, R.id.last_cmd_text));
        assertEquals("120", textOf(a, R.id.shoudong_zhendao_shichang_text));
        assertEquals("-1", textOf(a, R.id.xuanzhuan_pingtai_jiaodu_text));
        assertEquals("3", textOf(a, R.id.dangqian_lujing_jiedie_index_text));
        assertEquals("中", textOf(a, R.id.moving_rate_level_select_state));
        assertEquals("50", textOf(a, R.id.current_updown_limit_text));
        assertEquals("60", textOf(a, R.id.current_rotate_limit_text));
        assertEquals("工作中", textOf(a, R.id.zhendao_motor_tv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.bang2_zd_imag).getVisibility());
        assertEquals("车体照明\n已开", textOf(a, R.id.cheti_zhaoming_btn));
        assertEquals("摆臂照明\n已开", textOf(a, R.id.baibi_zhaoming_btn));
        assertEquals(View.VISIBLE, a.findViewById(R.id.zhuantai_yuandian_state).getVisibility());
        // Bit 0x0002 of register 0 (arm not homed) gives red, while bit 0x0004 of register 1
        // (turntable at origin) gives green.
        assertEquals(R.drawable.led_red, imageOf(a.findViewById(R.id.baibi_jiaozhun_imag)));
        assertEquals(R.drawable.led_green, imageOf(a.findViewById(R.id.xuanzhuan_pingtai_huiling_imag)));
        // 0x0400 (crash) paints the left arrow red, and 0x0800 (near) paints the right arrow
        // yellow.
        assertEquals(R.drawable.car_arrow_left_red, imageOf(a.findViewById(R.id.car_arrow_left_imag)));
        assertEquals(R.drawable.car_arrow_right_yellow, imageOf(a.findViewById(R.id.car_arrow_right_imag)));
        assertEquals(R.drawable.fangkuang_xuanzhong, imageOf(a.findViewById(R.id.cheti_yidong_select_state)));
        // Register 50 = 0x5 leaves the rotation selection off, so its box shows unselected.
        assertEquals(R.drawable.fangkuang_weixuanzhong, imageOf(a.findViewById(R.id.xuanzhuan_yidong_select_state)));
        // The link LED turns green once replies flow; after the stub stops it must turn red within
        // 3 s.
        assertTrue(waitFor(() -> imageOf(a.findViewById(R.id.ljzs_led_imag)) == R.drawable.led_green, 2000));

        stub.stop();
        assertTrue(waitFor(() -> imageOf(a.findViewById(R.id.ljzs_led_imag)) == R.drawable.led_red, 3000));
    }

    @Test
    public void collisionBypassHidesTheArrowsAndMotorFaultsShowTheirImage() {
        stub.setRegister(0, 0x2000 | 0x0020);   // warning bypassed, arm motor overload
        MainActivity_shoudong a = openFromMenu(MainActivity_shoudong.class);
        assertTrue(waitFor(() -> textOf(a, R.id.warning_change_btn).equals("报警已关"), 4000));
        // While the bypass bit 0x2000 is set, both collision arrows are hidden whatever the crash
        // bits say.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.car_arrow_left_imag).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.car_arrow_right_imag).getVisibility());
        View fault = a.findViewById(R.id.baibi_motor_error);
        assertEquals(View.VISIBLE, fault.getVisibility());
        assertEquals(R.drawable.warning, imageOf(fault));

        // The error bit swaps the image on the same view that showed the overload warning.
        stub.setRegister(0, 0x0040);             // arm motor error
        assertTrue(waitFor(() -> imageOf(fault) == R.drawable.error, 3000));
        assertEquals(View.VISIBLE, fault.getVisibility());
        // With register 0 clear, the fault image hides and the arrows come back.
        stub.setRegister(0, 0);
        assertTrue(waitFor(() -> fault.getVisibility() == View.INVISIBLE, 3000));
        assertEquals(View.VISIBLE, a.findViewById(R.id.car_arrow_left_imag).getVisibility());
    }

    @Test
    public void emergencyAndHomingDialogsFollowTheController() {
        // Bit 0x0001 of register 0 raises the emergency dialog.
        stub.setRegister(0, 0x0001);
        openFromMenu(MainActivity_shoudong.class);
        assertTrue(waitFor(() -> latestDialogShows("紧急停止"), 4000));
        confirmLatestDialog();

        stub.setRegister(0, 0);
        // With register 0 clear and register 6 nonzero, the homing dialog shows.
        stub.setRegister(6, 20);
        assertTrue(waitFor(() -> latestDialogShows("正在回零"), 3000));
        // 1006 is preset to 1 so that the stop confirmation's write of 0 can be seen.
        stub.setRegister(1006, 1);
        confirmLatestDialog();                   // 确认停止
        assertTrue(waitFor(() -> stub.getRegister(1006) == 0, 3000));
        assertTrue(latestDialogShows("正在回零"));  // stays until the controller ends homing
        stub.setRegister(6, 0);
        // The dialog closes only once register 6 returns to 0.
        assertTrue(waitFor(() -> !latestDialogShows("正在回零"), 3000));
    }

    @Test
    public void commandsReachTheControllerRegisters() {
        MainActivity_shoudong a = openFromMenu(MainActivity_shoudong.class);
        // The idle text proves the screen has read once before any command is sent.
        assertTrue(waitFor(() -> textOf(a, R.id.current_cmd_text).equals("空闲状态"), 4000));
        int[] holds = {R.id.left_rotate_btn, R.id.right_rotate_btn, R.id.center_up_btn, R.id.center_down_btn};
        for (int i = 0; i < holds.length; i++) {
            // The buttons map in order to registers 1001 to 1004: left, right, up, down.
            int reg = 1001 + i;
            // Hold-to-run: pressing writes 1 and releasing writes 0 to the same register.
            touch(a.findViewById(holds[i]), MotionEvent.ACTION_DOWN);
            assertTrue(waitFor(() -> stub.getRegister(reg) == 1, 3000));
            touch(a.findViewById(holds[i]), MotionEvent.ACTION_UP);
            assertTrue(waitFor(() -> stub.getRegister(reg) == 0, 3000));
        }
        // lighting and bypass write the opposite of what register 0/1 report
        a.findViewById(R.id.cheti_zhaoming_btn).performClick();
        // Register 1 reports the lights off, so the body-light click writes 1 to 52; the arm light
        // and bypass write 53 and 51 the same way.
        assertTrue(waitFor(() -> stub.getRegister(52) == 1, 3000));
        a.findViewById(R.id.baibi_zhaoming_btn).performClick();
        assertTrue(waitFor(() -> stub.getRegister(53) == 1, 3000));
        a.findViewById(R.id.warning_change_btn).performClick();
        assertTrue(waitFor(() -> stub.getRegister(51) == 1, 3000));
        stub.setRegister(1, 0x0001);
        // 52 is preset to 1 so that the following write of 0 can be seen.
        stub.setRegister(52, 1);
        assertTrue(waitFor(() -> textOf(a, R.id.cheti_zhaoming_btn).equals("车体照明\n已开"), 3000));
        a.findViewById(R.id.cheti_zhaoming_btn).performClick();
        assertTrue(waitFor(() -> stub.getRegister(52) == 0, 3000));

        // vibration and arm homing ask first
        a.findViewById(R.id.gaopin_zhendao_btn).performClick();
        // Asserted without waitFor: the confirmation dialog is shown by the click itself.
        assertTrue(latestDialogShows("振动作业"));
        confirmLatestDialog();
        // Confirming writes 1 to 1005 for vibration; the homing confirmation writes 1 to 1006.
        assertTrue(waitFor(() -> stub.getRegister(1005) == 1, 3000));
        a.findViewById(R.id.sdjz_btn).performClick();
        assertTrue(latestDialogShows("回零操作"));
        confirmLatestDialog();
        assertTrue(waitFor(() -> stub.getRegister(1006) == 1, 3000));
        // while register 0 reports vibration, the button stops it without asking
        stub.setRegister(0, 0x0080);
        assertTrue(waitFor(() -> ((Button) a.findViewById(R.id.gaopin_zhendao_btn)).getText().toString().contains("关"), 3000));
        a.findViewById(R.id.gaopin_zhendao_btn).performClick();
        // With bit 0x0080 reported, the click writes 0 to 1005 and raises no dialog.
        assertTrue(waitFor(() -> stub.getRegister(1005) == 0, 3000));
    }

    @Test
    public void navigationButtonsOpenTheirScreens() {
        MainActivity_shoudong a = openFromMenu(MainActivity_shoudong.class);
        a.findViewById(R.id.para_setting_btn).performClick();
        // The settings screen opens on top and leaves this one alive, while gotohome also finishes
        // it.
        assertEquals(shoudong_setting.class.getName(), startedClass(a));
        assertFalse(a.isFinishing());
        a.findViewById(R.id.change_to_zidong_mode).performClick();
        assertEquals(MainActivity_zidong.class.getName(), startedClass(a));
        a.findViewById(R.id.gotohome).performClick();
        assertEquals(MainActivity.class.getName(), startedClass(a));
        assertTrue(a.isFinishing());
    }
}
