/*
 * Drives the auto-control screen under Robolectric against the registers of the stub from
 * StandInTest. Tests set registers to feed status, click buttons and confirm dialogs, then poll
 * the stub until the expected register changes. COMMANDS ties each command button to its register,
 * its confirm text, its running code in register 6 and its stop-dialog text, and the loops index
 * it by column. Most tests start from openIdle, so clicks happen on a screen that already shows
 * the idle state.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Auto control (MainActivity_zidong) against the stand-in; the test starts behind the permission check. */
@RunWith(RobolectricTestRunner.class)
public class AutoControlTest extends StandInTest {
    // button, register, words of its start dialog, register 6 while it runs, words of its stop dialog
    private static final Object[][] COMMANDS = {
            {R.id.huiling_btn, 1006, "回零操作，请确认", 20, "正在回零操作中"},
            {R.id.cheti_dingju_btn, 1007, "定距移动操作", 30, "定距移动正在执行中"},
            {R.id.dingjiao_xuanzhuan_btn, 1008, "定角度旋转操作，请确认", 40, "定角度旋转操作中"},
            {R.id.zidong_zhendao_btn, 1009, "自动振捣操作", 50, "正在进行自动振捣"},
            {R.id.lianxu_xuanzhuan_zhendao_btn, 1010, "连续旋转振捣作业，请确认", 60, "正在进行连续旋转振捣"},
            {R.id.lianxu_xingzou_zhendao_btn, 1011, "连续行走振捣作业，请确认", 70, "正在进行连续行走振捣"},
    };

    private MainActivity_zidong openIdle() {
        MainActivity_zidong a = openFromMenu(MainActivity_zidong.class);
        // Waiting for the idle text means later clicks act on a screen that has shown polled state
        // rather than its initial text.
        assertTrue(waitFor(() -> textOf(a, R.id.current_cmd_text).equals("空闲状态"), 4000));
        return a;
    }

    @Test
    public void statusRegistersAreShown() throws Exception {
        // Combined, the four flags give 0x0004|0x0020|0x0080|0x0200 = 0x02A4.
        stub.setRegister(0, 0x0004 | 0x0020 | 0x0080 | 0x0200);   // turntable not homed, arm overload, vibrating, left near crash
        stub.setRegister(5, 42);
        stub.setRegister(19, 0xFF9C);                     // height -100 mm
        stub.setRegister(26, 90);                         // auto vibration time
        stub.setRegister(29, 0xFFFE);
        stub.setRegister(30, 0xFFFF);
        stub.setRegister(50, 0x2);
        stub.setRegister(54, 2);
        stub.setRegister(522, 300);
        MainActivity_zidong a = openFromMenu(MainActivity_zidong.class);
        // Several fields are awaited together so each has been refreshed before the single-shot
        // assertions below.
        assertTrue(waitFor(() -> textOf(a, R.id.last_cmd_text).equals("转台定角度旋转完成")
                && textOf(a, R.id.current_move_limit_text).equals("300")
                && textOf(a, R.id.lidi_gaodu_tv).equals("-100mm"), 4000));
        assertEquals("90", textOf(a, R.id.zidong_zhendao_shichang_text));
        // -2 and -1 are the 16-bit two's-complement readings of 0xFFFE and 0xFFFF set above.
        assertEquals("-2", textOf(a, R.id.xuanzhuan_pingtai_jiaodu_text));
        assertEquals("-1", textOf(a, R.id.dangqian_lujing_jiedie_index_text));
        assertEquals("高", textOf(a, R.id.moving_rate_level_select_state));
        assertEquals("工作中", textOf(a, R.id.zhendao_motor_tv));
        assertEquals(R.drawable.led_red, imageOf(a.findViewById(R.id.xuanzhuan_pingtai_huiling_imag)));
        assertEquals(R.drawable.car_arrow_left_yellow, imageOf(a.findViewById(R.id.car_arrow_left_imag)));
        assertEquals(R.drawable.fangkuang_xuanzhong, imageOf(a.findViewById(R.id.xuanzhuan_yidong_select_state)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.baibi_motor_error).getVisibility());
        assertEquals(R.drawable.warning, imageOf(a.findViewById(R.id.baibi_motor_error)));
        // The link LED is awaited separately, with its own timeout.
        assertTrue(waitFor(() -> imageOf(a.findViewById(R.id.ljzs_led_imag)) == R.drawable.led_green, 2000));

        // Setting only bit 0 clears the earlier flags and should raise the emergency-stop dialog.
        stub.setRegister(0, 0x0001);
        assertTrue(waitFor(() -> latestDialogShows("紧急停止"), 3000));
        // Stopping the stub's replies should turn the link LED red, which the final wait checks.
        stub.stop();
        assertTrue(waitFor(() -> imageOf(a.findViewById(R.id.ljzs_led_imag)) == R.drawable.led_red, 3000));
    }

    @Test
    public void eachCommandIsWrittenAfterItsConfirm() {
        MainActivity_zidong a = openIdle();
        for (Object[] c : COMMANDS) {
            // The register is copied to a local so the lambda below can capture it.
            int reg = (Integer) c[1];
            a.findViewById((Integer) c[0]).performClick();
            // The dialog text doubles as the failure message, naming the command that failed.
            assertTrue((String) c[2], latestDialogShows((String) c[2]));
            confirmLatestDialog();
            // Registers are never reset in this loop, but each row checks a different one, so
            // earlier writes cannot satisfy a later wait.
            assertTrue(waitFor(() -> stub.getRegister(reg) == 1, 3000));
        }
    }

    @Test
    public void movesThatNeedHomingWarnInsteadWhileNotHomed() throws Exception {
        stub.setRegister(0, 0x0002);   // arm not homed
        MainActivity_zidong a = openIdle();
        // The block's frames are reduced to the registers they write, so an empty list means no
        // command write left the app.
        assertEquals(List.of(), writtenRegisters(framesSentAfter(() -> {
            // Index 0 is the homing command itself and index 2 is skipped below, leaving four
            // commands that must each show the warning.
            for (int i = 1; i < COMMANDS.length; i++) {
                if (i == 2) continue;      // fixed-angle rotation needs no homing
                a.findViewById((Integer) COMMANDS[i][0]).performClick();
                assertTrue(latestDialogShows("当前摆臂未进行回零操作"));
                confirmLatestDialog();
            }
        })));
        // Fixed-angle rotation still gets its normal confirm dialog while the arm is not homed.
        a.findViewById(R.id.dingjiao_xuanzhuan_btn).performClick();
        assertTrue(latestDialogShows("定角度旋转操作，请确认"));

        stub.setRegister(0, 0x0004);   // turntable not homed
        // Waiting for the red LED makes sure the new status was read before the click.
        assertTrue(waitFor(() -> imageOf(a.findViewById(R.id.xuanzhuan_pingtai_huiling_imag)) == R.drawable.led_red, 3000));
        assertEquals(List.of(), writtenRegisters(framesSentAfter(() -> {
            a.findViewById(R.id.cheti_dingju_btn).performClick();
            assertTrue(latestDialogShows("当前旋转平台未进行回零操作"));
        })));
    }

    @Test
    public void stopDialogShowsWhileACommandRunsAndStopsIt() {
        // The returned activity is unused; this test drives the screen only through registers.
        openIdle();
        for (Object[] c : COMMANDS) {
            int reg = (Integer) c[1];
            // Setting the command register and register 6 imitates a running command, e.g. 1006 =
            // 1 and register 6 = 20 for homing.
            stub.setRegister(reg, 1);
            stub.setRegister(6, (Integer) c[3]);
            assertTrue((String) c[4], waitFor(() -> latestDialogShows((String) c[4]), 3000));
            confirmLatestDialog();                                    // 确认停止
            // Confirming the stop dialog must clear the command register back to 0.
            assertTrue(waitFor(() -> stub.getRegister(reg) == 0, 3000));
            // Clearing register 6 ends the run, so the stop dialog must close before the next row
            // reuses the check.
            stub.setRegister(6, 0);
            assertTrue(waitFor(() -> !latestDialogShows((String) c[4]), 3000));
        }
    }

    @Test
    public void lightingBypassAndNavigation() {
        MainActivity_zidong a = openIdle();
        a.findViewById(R.id.baibi_zhaoming_btn).performClick();
        assertTrue(waitFor(() -> stub.getRegister(53) == 1, 3000));
        a.findViewById(R.id.cheti_zhaoming_btn).performClick();
        assertTrue(waitFor(() -> stub.getRegister(52) == 1, 3000));
        stub.setRegister(0, 0x2000);
        // With only 0x2000 set, the right-car arrow is expected to be hidden.
        assertTrue(waitFor(() -> a.findViewById(R.id.car_arrow_right_imag).getVisibility() == View.INVISIBLE, 3000));
        stub.setRegister(51, 1);
        a.findViewById(R.id.warning_change_btn).performClick();       // bypassed: switch the warning on again
        assertTrue(waitFor(() -> stub.getRegister(51) == 0, 3000));

        // The settings button starts zidong_setting without finishing this screen. gotohome,
        // below, both starts MainActivity and finishes it.
        a.findViewById(R.id.para_setting_btn).performClick();
        assertEquals(zidong_setting.class.getName(), startedClass(a));
        assertFalse(a.isFinishing());
        a.findViewById(R.id.change_to_shoudong_mode).performClick();
        assertEquals(MainActivity_shoudong.class.getName(), startedClass(a));
        a.findViewById(R.id.gotohome).performClick();
        assertEquals(MainActivity.class.getName(), startedClass(a));
        assertTrue(a.isFinishing());
    }
}
