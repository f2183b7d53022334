package controller;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for the robot's controller board (a device that is not rebuilt here), for the tests.
 * A UDP endpoint on 127.0.0.1:37250 that answers Modbus RTU frames of slave 1 from a bank of
 * 16-bit holding registers (all 0 at start): 0x03 read, 0x06 write one, 0x10 write several. It
 * also answers the bootloader commands of the firmware upload (0xA5 version, 0xA0, 0xA2, 0xA3
 * packets kept as an image, 0xA1). A frame with a wrong CRC gets no answer (an 0xA3 packet gets
 * a NAK). Registers 7 (permission) and 8 (remote lock) are the controller's licence state: they
 * start at 0, no frame changes them and no password grants anything; only a test's own
 * setRegister call does. While a test holds the stand-in's lock, frames wait unanswered.
 */
public class ControllerStub {
    public static final int PORT = 37250;
    static final String BOOT_VERSION = "STUB-BOOT V1.0.0";   // 16 ASCII bytes
    private static final int ACK = 0x06, NAK = 0x15;

    private final int[] registers = new int[0x10000];
    private byte[] imageBytes = new byte[0];
    private DatagramSocket socket;
    private Thread thread;

    public synchronized void start() throws SocketException {
        socket = new DatagramSocket(PORT, InetAddress.getLoopbackAddress());
        final DatagramSocket s = socket;
        thread = new Thread(() -> serve(s), "controller-stub");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() throws InterruptedException {
        DatagramSocket s;
        synchronized (this) { s = socket; socket = null; }
        if (s != null) {
            s.close();
            thread.join(2000);
        }
    }

    public synchronized int getRegister(int addr) { return registers[addr]; }

    public synchronized void setRegister(int addr, int value) { registers[addr] = value & 0xffff; }

    /** the firmware image received through 0xA3 packets */
    public synchronized byte[] image() { return imageBytes.clone(); }

    private void serve(DatagramSocket s) {
        byte[] buf = new byte[2048];
        while (!s.isClosed()) {
            DatagramPacket in = new DatagramPacket(buf, buf.length);
            try {
                s.receive(in);
                byte[] reply = answer(Arrays.copyOf(in.getData(), in.getLength()));
                if (reply != null) {
                    s.send(new DatagramPacket(reply, reply.length, in.getSocketAddress()));
                }
            } catch (Exception e) {
                // closed by stop(), or a malformed frame: no answer
            }
        }
    }

    synchronized byte[] answer(byte[] f) {
        if (f.length < 4 || f[0] != 1) return null;
        int fn = f[1] & 0xff;
        boolean crcOk = crc(f, f.length - 2) == ((f[f.length - 2] & 0xff) | (f[f.length - 1] & 0xff) << 8);
        if (!crcOk) {
            return fn == 0xA3 ? frame(1, fn, NAK) : null;
        }
        switch (fn) {
            case 0x03: {
                int addr = u16(f, 2), qty = u16(f, 4);
                byte[] r = new byte[3 + 2 * qty];
                r[0] = 1; r[1] = 3; r[2] = (byte) (2 * qty);
                for (int i = 0; i < qty; i++) {
                    int v = registers[(addr + i) & 0xffff];
                    r[3 + 2 * i] = (byte) (v >> 8);
                    r[4 + 2 * i] = (byte) v;
                }
                return withCrc(r);
            }
            case 0x06:
                store(u16(f, 2), u16(f, 4));
                return f;
            case 0x10: {
                int addr = u16(f, 2), qty = u16(f, 4);
                for (int i = 0; i < qty; i++) store(addr + i, u16(f, 7 + 2 * i));
                return withCrc(Arrays.copyOf(f, 6));
            }
            case 0xA5: {
                byte[] v = BOOT_VERSION.getBytes(StandardCharsets.US_ASCII);
                byte[] r = new byte[2 + v.length];
                r[0] = 1; r[1] = (byte) 0xA5;
                System.arraycopy(v, 0, r, 2, v.length);
                return withCrc(r);
            }
            case 0xA0:
                imageBytes = new byte[0];
                return frame(1, fn, ACK);
            case 0xA3: {
                int index = u16(f, 2), len = u16(f, 4);
                int end = index * 256 + len;
                if (imageBytes.length < end) imageBytes = Arrays.copyOf(imageBytes, end);
                System.arraycopy(f, 6, imageBytes, index * 256, len);
                return frame(1, fn, ACK);
            }
            case 0xA1:
            case 0xA2:
                return frame(1, fn, ACK);
            default:
                return null;
        }
    }

    private void store(int addr, int value) {
        if (addr == 7 || addr == 8) return;   // licence state: only a test's own call changes it
        registers[addr & 0xffff] = value;
    }

    private static int u16(byte[] f, int i) { return (f[i] & 0xff) << 8 | (f[i + 1] & 0xff); }

    private static byte[] frame(int slave, int fn, int code) {
        return withCrc(new byte[]{(byte) slave, (byte) fn, (byte) code});
    }

    private static byte[] withCrc(byte[] body) {
        int c = crc(body, body.length);
        byte[] r = Arrays.copyOf(body, body.length + 2);
        r[body.length] = (byte) c;
        r[body.length + 1] = (byte) (c >> 8);
        return r;
    }

    /** CRC-16/Modbus of the first n bytes */
    static int crc(byte[] d, int n) {
        int c = 0xFFFF;
        for (int i = 0; i < n; i++) {
            c ^= d[i] & 0xff;
            for (int k = 0; k < 8; k++) c = (c & 1) != 0 ? (c >> 1) ^ 0xA001 : c >> 1;
        }
        return c;
    }
}
