/*
 * Checks the hardware-settings list. It has 44 rows bound to registers from 500, each showing XXXX
 * until a read arrives. Editing a row takes a touch-up on its field, the text, IME done and
 * sendTyped before the write reaches the stub. The factory buttons ask for confirmation, then set
 * 0x03F7 or 0x03F5 to 1.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Hardware settings (hardware_setting): the rows of registers 500..539 and the factory commands. */
@RunWith(RobolectricTestRunner.class)
public class HardwareSettingsTest extends StandInTest {

    private static String shown(RecyclerView list, int row) {
        // The holder is null if the row is not laid out, so this is used only for visible rows.
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(row);
        return ((TextView) h.itemView.findViewById(R.id.item_current_show)).getText().toString();
    }

    @Test
    public void rowsShowTheRegistersAndEditingARowWritesIt() {
        stub.setRegister(500, 17);
        stub.setRegister(502, 4);
        hardware_setting a = openFromMenu(hardware_setting.class);
        RecyclerView list = a.findViewById(R.id.lv1);
        assertEquals(44, list.getAdapter().getItemCount());
        // XXXX is shown before the first reply arrives.
        assertEquals("XXXX", shown(list, 0));
        assertTrue(waitFor(() -> shown(list, 0).equals("17"), 4000));
        assertEquals("4", shown(list, 2));

        EditText ed = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_update_ed);
        touch(ed, MotionEvent.ACTION_UP);
        ed.setText("12");
        ed.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        sendTyped();
        assertTrue(waitFor(() -> stub.getRegister(502) == 12, 3000));
        // The row refreshes from the next read to show the written value.
        assertTrue(waitFor(() -> shown(list, 2).equals("12"), 4000));
    }

    @Test
    public void nothingIsWrittenBeforeTheFirstRead() throws Exception {
        stub.stop();   // nothing is answered: the rows still show XXXX
        hardware_setting a = openFromMenu(hardware_setting.class);
        RecyclerView list = a.findViewById(R.id.lv1);
        EditText ed = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_update_ed);
        touch(ed, MotionEvent.ACTION_UP);
        assertEquals(List.of(), writtenRegisters(framesSentAfter(() -> {
            ed.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);   // empty: the shown value would be sent
            sendTyped();
        })));
    }

    @Test
    public void factorySaveAndResetAskFirst() {
        hardware_setting a = openFromMenu(hardware_setting.class);
        a.findViewById(R.id.factory_parameter_save_btn).performClick();
        assertTrue(latestDialogShows("出厂参数存档"));
        confirmLatestDialog();
        // 0x03F7 is register 1015 and 0x03F5 is register 1013.
        assertTrue(waitFor(() -> stub.getRegister(0x03F7) == 1, 3000));
        a.findViewById(R.id.factory_parameter_reset).performClick();
        assertTrue(latestDialogShows("恢复所有出厂默认参数"));
        confirmLatestDialog();
        assertTrue(waitFor(() -> stub.getRegister(0x03F5) == 1, 3000));
        a.findViewById(R.id.back_to_first_activity_btn).performClick();
        assertTrue(a.isFinishing());
    }
}
