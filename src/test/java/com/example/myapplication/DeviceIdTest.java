/*
 * Checks the device-id screen. The 16-character id is packed two ASCII characters per register,
 * high byte first, across 3010..3017. Each 32-bit password is shown as eight hex digits, with the
 * high word from the second register of its pair. Edits are written only after three seconds
 * without typing, driven by advance on the test clock. For a password the low word goes first and
 * the high word 200 ms later.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Device id (device_id_setting): the id in 3010..3017 and the three passwords in 2002..2007. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest extends StandInTest {

    @Test
    public void idAndPasswordsAreShownAndWrittenThreeSecondsAfterTyping() throws Exception {
        stub.setRegister(2002, 0x1234);
        stub.setRegister(2003, 0xABCD);
        stub.setRegister(2006, 0x0001);
        stub.setRegister(2007, 0xFFFF);
        String old = "OLD-ID-000000001";
        setAscii(3010, old);
        device_id_setting a = openFromMenu(device_id_setting.class);
        assertTrue(waitFor(() -> textOf(a, R.id.device_id_show).equals(old)
                && textOf(a, R.id.temp_password_1_show).equals("ABCD1234"), 4000));
        // FFFF0001 joins 2007 (high) with 2006 (low), and the unset pair 2004/2005 shows 00000000.
        assertEquals("FFFF0001", textOf(a, R.id.terminal_password_show));
        assertEquals("00000000", textOf(a, R.id.temp_password_2_show));

        String id = "ZD-2026-00000042";
        ((EditText) a.findViewById(R.id.device_id_update_ed)).setText(id);
        // not before 3 s without typing
        assertEquals(List.of(), writtenRegisters(framesSentAfter(() -> advance(2999))));
        // The final millisecond completes the three-second quiet period and releases the write.
        advance(1);
        assertTrue(waitFor(() -> textOf(a, R.id.device_id_show).equals(id), 4000));
        // 'Z'<<8|'D' packs the first two characters into 3010, and '4','2' are the last pair in
        // 3017.
        assertEquals('Z' << 8 | 'D', stub.getRegister(3010));
        assertEquals('4' << 8 | '2', stub.getRegister(3017));

        ((EditText) a.findViewById(R.id.temp_password_2_update_ed)).setText("CAFE0001");
        // CAFE0001 splits into low word 0x0001 for 2004 and high word 0xCAFE for 2005.
        advance(3000);
        assertTrue(waitFor(() -> stub.getRegister(2004) == 0x0001, 3000));
        advance(200);                                            // the high word follows 200 ms later
        assertTrue(waitFor(() -> stub.getRegister(2005) == 0xCAFE, 3000));
        assertTrue(waitFor(() -> textOf(a, R.id.temp_password_2_show).equals("CAFE0001"), 3000));

        a.findViewById(R.id.back_btn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void nothingIsWrittenForAnIdClearedBeforeTheReadOrAPasswordPast64Bits() throws Exception {
        stub.stop();   // nothing is answered: the id has not been read
        device_id_setting a = openFromMenu(device_id_setting.class);
        EditText id = a.findViewById(R.id.device_id_update_ed);
        assertEquals(List.of(), writtenRegisters(framesSentAfter(() -> {
            id.setText("Z");
            id.setText("");   // cleared: the id read back would be sent, and there is none
            advance(3000);
        })));

        stub.setRegister(2002, 0x1234);
        // Waiting for this read ensures the next write is refused for its length rather than for
        // lack of a read.
        assertTrue(waitFor(() -> textOf(a, R.id.temp_password_1_show).equals("00001234"), 4000));
        assertEquals(List.of(), writtenRegisters(framesSentAfter(() -> {
            ((EditText) a.findViewById(R.id.temp_password_1_update_ed)).setText("11112222333344445");
            // Seventeen hex digits exceed 64 bits, so nothing is written once the delay passes.
            advance(3000);
        })));
    }
}
