/*
 * Checks both auto-settings pages. Values read from registers appear in their show fields, and a
 * typed number is written to its register. Saving and the page buttons move between screens.
 * Signed fields map 16-bit words above 0x7FFF to negatives both ways, e.g. 0xFFF6 shown as -10 and
 * -5 written as 0xFFFB. Helpers from StandInTest such as enter, typeAndLeave and
 * enterEmptyAfterControllerChange drive the edit fields.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The two auto-settings pages (zidong_setting, zidong_setting_page2). */
@RunWith(RobolectricTestRunner.class)
public class AutoSettingsTest extends StandInTest {

    @Test
    public void pageOneShowsEditsAndSaves() throws Exception {
        // Register 403 thus holds 13, the value the empty-field check expects back later.
        for (int r = 400; r <= 406; r++) stub.setRegister(r, r - 390);   // 10..16
        stub.setRegister(200, 25);
        stub.setRegister(201, 0xFFF6);                                    // signed: -10
        zidong_setting a = openFromMenu(zidong_setting.class);
        // The last-read fields are awaited so the earlier ones are surely filled before the plain
        // assertions.
        assertTrue(waitFor(() -> textOf(a, R.id.zidong_zhendao_susheng_sudu_show).equals("16")
                && textOf(a, R.id.cheti_dingju_length_canshu_show).equals("-10"), 4000));
        assertEquals("10", textOf(a, R.id.zidong_zhendao_jizhunmian_yushe_show));
        assertEquals("13", textOf(a, R.id.zidong_zhendao_sujaing_sudu_show));
        assertEquals("25", textOf(a, R.id.cheti_dingju_rate_canshu_show));

        enter(a, R.id.zidong_zhendao_cengsheng_yushe_update_ed, "33");
        assertTrue(waitFor(() -> stub.getRegister(401) == 33, 3000));
        // a number past int is not written
        assertEquals(List.of(), writtenRegisters(framesSentAfter(() -> enter(a, R.id.zidong_zhendao_cengsheng_yushe_update_ed, "99999999999"))));
        // -5 is written as 65536 - 5 = 65531 = 0xFFFB.
        enter(a, R.id.cheti_dingju_length_canshu_update_ed, "-5");
        assertTrue(waitFor(() -> stub.getRegister(201) == 0xFFFB, 3000));
        // leaving a field writes it too
        typeAndLeave(a, R.id.zidong_zhendao_tingliu_shichang_update_ed, "44", R.id.zidong_zhendao_huanjiang_sudu_update_ed);
        assertTrue(waitFor(() -> stub.getRegister(402) == 44, 3000));
        // The controller's 403 is set to 0 and then an empty entry is submitted. The register
        // ending at 13, not 0, shows that the page writes back the value it last displayed.
        enterEmptyAfterControllerChange(a, R.id.zidong_zhendao_sujiang_sudu_update_ed, 403, 0);
        assertTrue(waitFor(() -> stub.getRegister(403) == 13, 3000));

        saveParameters(a);
        a.findViewById(R.id.zidong_setting_next_page).performClick();
        assertEquals(zidong_setting_page2.class.getName(), startedClass(a));
        a.findViewById(R.id.back_to_first_activity_btn).performClick();
        // The back button only finishes this page.
        assertTrue(a.isFinishing());
    }

    @Test
    public void pageTwoShowsSignedFieldsEditsAndSaves() throws Exception {
        stub.setRegister(0xCA, 0xFFFF);              // unsigned rate
        stub.setRegister(0xCB, 0xFFFF);              // signed: -1
        stub.setRegister(0xCC, 4);
        stub.setRegister(0xD6, 0xFF38);              // signed: -200
        zidong_setting_page2 a = openFromMenu(zidong_setting_page2.class);
        assertTrue(waitFor(() -> textOf(a, R.id.dingjiao_lujing_jiedian9_jiaodu_show).equals("-200"), 4000));
        // The rate field is unsigned, so 0xFFFF shows as 65535 while the same word in 0xCB shows
        // as -1.
        assertEquals("65535", textOf(a, R.id.dingjiao_xuanzhuan_rate_yushe_show));
        assertEquals("-1", textOf(a, R.id.dingjiao_xuanzhuan_jiaodu_yushe_show));
        assertEquals("4", textOf(a, R.id.dingjiao_lujing_jiedian_num_show));

        enter(a, R.id.dingjiao_lujing_jiedian0_jiaodu_update_ed, "-30");
        // -30 as a 16-bit word is 0x10000 - 30 = 0xFFE2.
        assertTrue(waitFor(() -> stub.getRegister(0xCD) == 0xFFE2, 3000));
        // -99999999999 is below the int range, so nothing may be written.
        assertEquals(List.of(), writtenRegisters(framesSentAfter(() -> enter(a, R.id.dingjiao_lujing_jiedian0_jiaodu_update_ed, "-99999999999"))));
        enter(a, R.id.dingjiao_lujing_jiedian_num_update_ed, "6");
        assertTrue(waitFor(() -> stub.getRegister(0xCC) == 6, 3000));
        enterEmptyAfterControllerChange(a, R.id.dingjiao_lujing_jiedian9_jiaodu_update_ed, 0xD6, 0);
        // An empty entry restores 0xFF38 (-200), the value last shown, not the 0 set at the
        // controller.
        assertTrue(waitFor(() -> stub.getRegister(0xD6) == 0xFF38, 3000));

        saveParameters(a);
        a.findViewById(R.id.global_setting_page2_back_btn).performClick();
        assertEquals(MainActivity_zidong.class.getName(), startedClass(a));
        leaveAndReturn(a, () -> runFor(300));       // back from the auto screen: shown again
        // A register changed after returning must show up, proving polling resumed for this page.
        stub.setRegister(0xCC, 8);
        assertTrue(waitFor(() -> textOf(a, R.id.dingjiao_lujing_jiedian_num_show).equals("8"), 3000));
        a.findViewById(R.id.zidong_setting_last_page).performClick();
        assertTrue(a.isFinishing());
    }
}
