/*
 * Each public builder formats fixed-width hex fields, masking every value to its field width, and
 * hands the string to with_crc. with_crc converts the hex to bytes, gets the checksum from the
 * nested CRC class and appends it.
 */
package com.example.myapplication;

/**
 * Modbus RTU 报文生成（从站地址 1），报文以十六进制字符串表示，CRC 低字节在前。
 */
public class myfunction {

    private static final int SLAVE_ADDR = 0x01;

    //读多个保持寄存器：01 03 地址 个数 CRC
    public String read_multi_reg(int addr, int num) {
        // For example, read_multi_reg(0, 9) formats "010300000009" before the CRC is added.
        // Masking with 0xffff keeps %04x at exactly four digits.
        return with_crc(String.format("%02x03%04x%04x", SLAVE_ADDR, addr & 0xffff, num & 0xffff));
    }

    //写单个寄存器：01 06 地址 数据 CRC，数据取低16位（负数为补码）
    public String write_single_reg(int addr, int data) {
        return with_crc(String.format("%02x06%04x%04x", SLAVE_ADDR, addr & 0xffff, data & 0xffff));
    }

    //写多个寄存器：01 10 地址 个数 字节数 数据 CRC，数据为字符串的字节，不足 2*num 字节补0
    public String write_multi_reg(int addr, int num, String str) {
        // For num 2 and "ABC", data is 41 42 43 00, and a longer string is cut at 2*num bytes.
        // getBytes uses the platform default charset.
        byte[] data = new byte[2 * num];
        byte[] src = str.getBytes();
        System.arraycopy(src, 0, data, 0, Math.min(src.length, data.length));
        StringBuilder frame = new StringBuilder(String.format("%02x10%04x%04x%02x",
                SLAVE_ADDR, addr & 0xffff, num & 0xffff, data.length & 0xff));
        for (byte b : data) {
            frame.append(String.format("%02x", b & 0xff));
        }
        return with_crc(frame.toString());
    }

    //追加CRC，低字节在前
    private static String with_crc(String frame) {
        String crc = CRC16Modbus.calculate(MyApplication.getHexBytes(frame));
        // calculate returns the high byte first, e.g. "1234", so swapping the two halves appends
        // "3412".
        return frame + (crc.substring(2, 4) + crc.substring(0, 2)).toLowerCase();
    }

    public static class CRC16Modbus {
        //CRC-16/Modbus：初值 0xFFFF，多项式 0xA001（反射），返回高字节在前的4位十六进制
        public static String calculate(byte[] data) {
            int crc = 0xFFFF;
            for (byte b : data) {
                // The data byte is folded into the low bits and shifted out LSB first, which suits
                // the reflected polynomial.
                crc ^= (b & 0xff);
                for (int i = 0; i < 8; i++) {
                    if ((crc & 0x0001) != 0) {
                        crc = (crc >> 1) ^ 0xA001;
                    } else {
                        crc = crc >> 1;
                    }
                }
            }
            return String.format("%04X", crc);
        }
    }
}
