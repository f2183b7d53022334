/*
 * Checks that shoudong_setting shows register 300, writes a value entered with Done back to it and
 * shows the readback, and saves through register 1012. It also checks that before its first read
 * of register 300 it sends nothing, and that an empty field resends the value last read.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Manual settings (shoudong_setting): register 300 and the save command. */
@RunWith(RobolectricTestRunner.class)
public class ManualSettingsTest extends StandInTest {

    @Test
    public void register300IsShownEditedAndSaved() throws Exception {
        stub.setRegister(300, 45);
        shoudong_setting a = openFromMenu(shoudong_setting.class);
        assertTrue(waitFor(() -> textOf(a, R.id.shoudong_zhendao_tingliu_shichang_show).equals("45"), 4000));
        enter(a, R.id.shoudong_zhendao_tingliu_shichang_update_ed, "77");
        // The write lands first, then the next poll brings 77 back into the display.
        assertTrue(waitFor(() -> stub.getRegister(300) == 77, 3000));
        assertTrue(waitFor(() -> textOf(a, R.id.shoudong_zhendao_tingliu_shichang_show).equals("77"), 3000));
        // a number past int is not written
        assertEquals(List.of(), writtenRegisters(framesSentAfter(() -> enter(a, R.id.shoudong_zhendao_tingliu_shichang_update_ed, "99999999999"))));

        // Save asks for confirmation, then writes 1 to register 1012.
        saveParameters(a);

        a.findViewById(R.id.back_to_first_activity_btn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyFieldWritesTheValueReadBackAndNothingGoesBeforeTheFirstRead() throws Exception {
        stub.stop();   // nothing is answered: the screen reads nothing
        shoudong_setting a = openFromMenu(shoudong_setting.class);
        // With nothing read yet, entering 77 writes no register.
        assertEquals(List.of(), writtenRegisters(framesSentAfter(() -> enter(a, R.id.shoudong_zhendao_tingliu_shichang_update_ed, "77"))));

        stub.setRegister(300, 45);
        assertTrue(waitFor(() -> textOf(a, R.id.shoudong_zhendao_tingliu_shichang_show).equals("45"), 4000));
        // The stub now holds 9, but the empty field writes 45, the value read before.
        enterEmptyAfterControllerChange(a, R.id.shoudong_zhendao_tingliu_shichang_update_ed, 300, 9);
        assertTrue(waitFor(() -> stub.getRegister(300) == 45, 3000));
    }
}
