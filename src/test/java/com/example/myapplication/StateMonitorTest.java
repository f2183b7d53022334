package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** State monitor (gss_state_monitor): registers 0 and 1 as hex and LEDs, distances and wheel positions. */
@RunWith(RobolectricTestRunner.class)
public class StateMonitorTest extends StandInTest {

    @Test
    public void registersAreShownAsHexLedsAndSignedPositions() {
        // 0x8001 sets bits 0 and 15 only, so the asserts below expect a set bit as led_red and a
        // clear bit as led_green.
        stub.setRegister(0, 0x8001);
        stub.setRegister(1, 0x0010);
        stub.setRegister(10, 120);
        stub.setRegister(11, 130);
        stub.setRegister(14, 140);
        stub.setRegister(15, 150);
        stub.setRegister(21, 0xFFFE);      // -2
        // 0x7FFF is the largest positive signed 16-bit value, so it should still read 32767.
        stub.setRegister(22, 0x7FFF);
        gss_state_monitor a = openFromMenu(gss_state_monitor.class);
        // Polls up to 4000 ms for values from both ends of the layout before the exact asserts.
        assertTrue(waitFor(() -> textOf(a, R.id.gss0_show).equals("8001")
                && textOf(a, R.id.right_wheel_position_tv).equals("32767"), 4000));
        // Hex is padded to four digits, so 0x0010 reads "0010".
        assertEquals("0010", textOf(a, R.id.gss1_show));
        assertEquals(R.drawable.led_red, imageOf(a.findViewById(R.id.gss0_bit0_imag)));
        assertEquals(R.drawable.led_green, imageOf(a.findViewById(R.id.gss0_bit1_imag)));
        assertEquals(R.drawable.led_red, imageOf(a.findViewById(R.id.gss0_bit15_imag)));
        assertEquals(R.drawable.led_red, imageOf(a.findViewById(R.id.gss1_bit4_imag)));
        assertEquals(R.drawable.led_green, imageOf(a.findViewById(R.id.gss1_bit0_imag)));
        assertEquals("120", textOf(a, R.id.left_echo_distance0_tv));
        assertEquals("130", textOf(a, R.id.left_echo_distance1_tv));
        assertEquals("140", textOf(a, R.id.right_echo_distance0_tv));
        assertEquals("150", textOf(a, R.id.right_echo_distance1_tv));
        assertEquals("-2", textOf(a, R.id.left_wheel_position_tv));

        a.findViewById(R.id.state_monitor_back_btn).performClick();
        assertTrue(a.isFinishing());
    }
}
