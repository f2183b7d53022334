/*
 * Tests MyApplication's UDP link to the controller. The main menu's poll reply is stored per
 * screen in slot 7, and GUI writes reach the registers. The link state follows whether answers
 * arrive, and bad CRCs, stray leading bytes and a taken port 8010 are handled. Three tests stop
 * the stub and answer polls themselves on loopback port 37250. A 10 ms receive timeout keeps their
 * loops from blocking.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MyApplication's link: polling, replies per screen, GUI writes and the link state. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest extends StandInTest {
    /**
     * The slot that getRecData and setSendData1 use for the main menu.
     */
    private static final int MAIN_MENU = 7;

    @Test
    public void pollingReachesTheControllerAndGuiWritesGetThrough() {
        stub.setRegister(3, 0x1234);
        open(MainActivity.class);
        assertTrue(waitFor(() -> app().getRecData(MAIN_MENU) != null, 3000));
        String reply = app().getRecData(MAIN_MENU);
        // 46 = 6 header digits + 9 registers × 4 digits + 4 CRC digits, so register 3 starts at 6
        // + 3 × 4 = 18.
        assertEquals(46, reply.length());                 // 01 03 12 + 9 registers + CRC
        assertEquals("1234", reply.substring(18, 22));    // register 3

        app().setSendData1(MAIN_MENU, new myfunction().write_single_reg(1005, 1), true);
        assertTrue(waitFor(() -> stub.getRegister(1005) == 1, 3000));
    }

    @Test
    public void linkStateFallsWithoutAnswersAndReturnsWithThem() throws Exception {
        open(MainActivity.class);
        assertTrue(waitFor(() -> app().getRecData(MAIN_MENU) != null && app().getCommunicate_state(), 3000));
        stub.stop();
        assertTrue(waitFor(() -> !app().getCommunicate_state(), 3000));
        stub.start();
        assertTrue(waitFor(() -> app().getCommunicate_state(), 3000));
    }

    @Test
    public void repliesWithBadCrcAreNotHandedToTheScreen() throws Exception {
        stub.stop();   // the test answers in the controller's place, always with a wrong CRC
        try (DatagramSocket controller = new DatagramSocket(37250, InetAddress.getLoopbackAddress())) {
            controller.setSoTimeout(10);
            open(MainActivity.class);
            byte[] bad = MyApplication.getHexBytes("010312" + "1234" + "0000000000000000000000000000000000" + "0000");
            int answered = 0;
            long end = System.currentTimeMillis() + 1500;
            while (System.currentTimeMillis() < end) {
                // idle() runs the main looper so the app keeps sending polls during the loop.
                idle();
                DatagramPacket poll = new DatagramPacket(new byte[64], 64);
                try {
                    controller.receive(poll);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                controller.send(new DatagramPacket(bad, bad.length, poll.getSocketAddress()));
                answered++;
            }
            // A false condition just spends 100 ms, letting the last replies be handled before
            // asserting.
            waitFor(() -> false, 100);
            // At least six answers in 1.5 s show the bad replies did not stop the polling.
            assertTrue(answered >= 6);
            assertNull(app().getRecData(MAIN_MENU));
            assertFalse(app().getCommunicate_state());
        }
    }

    @Test
    public void strayBytesAheadOfAReplyGoWithIt() throws Exception {
        stub.stop();   // the test answers the first poll in the controller's place
        try (DatagramSocket controller = new DatagramSocket(37250, InetAddress.getLoopbackAddress())) {
            controller.setSoTimeout(10);
            open(MainActivity.class);
            DatagramPacket poll = new DatagramPacket(new byte[64], 64);
            // The first poll is awaited so its source address can be answered.
            assertTrue(waitFor(() -> {
                try {
                    controller.receive(poll);
                    return true;
                } catch (java.io.IOException e) {
                    return false;
                }
            }, 3000));
            // Two stray bytes go out as their own datagram ahead of the valid reply.
            byte[] stray = {(byte) 0xAA, 0x55};
            controller.send(new DatagramPacket(stray, stray.length, poll.getSocketAddress()));
            // Nine registers, with 1234 in register 3 after three zero registers.
            String body = "010312" + "000000000000" + "1234" + "00000000000000000000";
            String crc = myfunction.CRC16Modbus.calculate(MyApplication.getHexBytes(body));
            // calculate returns the CRC high byte first, so its halves are swapped to append it
            // low byte first.
            byte[] reply = MyApplication.getHexBytes(body + crc.substring(2) + crc.substring(0, 2));
            controller.send(new DatagramPacket(reply, reply.length, poll.getSocketAddress()));

            assertTrue(waitFor(() -> app().getRecData(MAIN_MENU) != null, 3000));
            assertEquals("1234", app().getRecData(MAIN_MENU).substring(18, 22));
            assertEquals("", app().rec_build.toString());   // nothing of the stray bytes or of the reply is left
        }
    }

    @Test
    public void withItsPortTakenTheLinkIsDownAndReceivesNothing() throws Exception {
        try (DatagramSocket other = new DatagramSocket(8010)) {   // another program holds port 8010
            open(MainActivity.class);
            // Binding fails while the port is held, so the app has no socket.
            assertNull(app().getApplicationSocket());
            // With no socket, no answers can arrive and the link state must fall.
            assertTrue(waitFor(() -> !app().getCommunicate_state(), 3000));
            assertEquals("", app().rec_build.toString());   // no datagram is made up while there is no socket
            assertNull(app().getRecData(MAIN_MENU));
        }
    }
}
