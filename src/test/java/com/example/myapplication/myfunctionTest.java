package com.example.myapplication;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The Modbus RTU frames the screens send, against known frames. */
public class myfunctionTest {
    private final myfunction mf = new myfunction();

    @Test
    public void readAndWriteFramesMatchKnownModbusFrames() {
        // MyApplication's own default request, and a textbook read of 10 registers
        assertEquals("010300000006c5c8", mf.read_multi_reg(0, 6));
        assertEquals("01030000000ac5cd", mf.read_multi_reg(0, 10));
        // write register 1 = 3
        assertEquals("010600010003980b", mf.write_single_reg(1, 3));
        // CRC-16/Modbus check value, high byte first
        assertEquals("4B37", myfunction.CRC16Modbus.calculate("123456789".getBytes()));
    }

    @Test
    public void negativeValueIsWrittenAsTwosComplement() {
        // -5 goes out as 0xFFFB, its 16-bit two's complement; 201 is 0x00C9.
        String frame = mf.write_single_reg(201, -5);
        assertEquals("010600c9fffb", frame.substring(0, 12));
        assertCrcClosesFrame(frame);
    }

    @Test
    public void multiWritePadsTheStringToTwoBytesPerRegister() {
        // 3010 is 0x0BC2; 8 registers take 16 bytes (0x10): the 4 ASCII bytes of "AB12", then 12
        // zero bytes. With 7 header bytes and 2 CRC bytes that is 25 bytes, or 50 hex characters.
        String frame = mf.write_multi_reg(3010, 8, "AB12");
        assertEquals("01100bc2000810" + "41423132" + "000000000000000000000000", frame.substring(0, 46));
        assertEquals(50, frame.length());
        assertCrcClosesFrame(frame);
    }

    // a frame followed by its own CRC (low byte first) has the CRC residue 0
    private static void assertCrcClosesFrame(String frame) {
        assertEquals("0000", myfunction.CRC16Modbus.calculate(MyApplication.getHexBytes(frame)));
    }
}
