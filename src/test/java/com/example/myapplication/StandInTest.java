package com.example.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import controller.ControllerStub;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** Base of the tests that run screens against the controller stand-in on 127.0.0.1. */
public abstract class StandInTest {
    /**
     * A new stub for each test, started in startStandIn and stopped in stopStandIn.
     */
    protected ControllerStub stub;
    /**
     * Every activity the test built, so teardown can destroy it; close() removes its own entry.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startStandIn() throws Exception {
        // a frame takes no time: the main looper's clock moves only through advance()
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        // MyApplication keeps replies in static fields: forget those of earlier tests
        for (Field f : MyApplication.class.getDeclaredFields()) {
            // Only static fields named data_rec_ok... are cleared; the administrator flag is reset
            // in stopStandIn instead.
            if (Modifier.isStatic(f.getModifiers()) && f.getName().startsWith("data_rec_ok")) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
        stub = new ControllerStub();
        stub.start();
    }

    @After
    public void stopStandIn() throws Exception {
        for (ActivityController<?> c : opened) {
            try {
                // An activity the test has already ended throws here and is skipped, so the others
                // are still torn down.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the test
            }
        }
        app().set_bootloader_alive_flag(true);   // closes port 8010 and ends the link threads
        app().set_administrator_flag(0);          // static too
        stub.stop();
        // the screens' threads end after their current sleep: none of them posts into the next test
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // The thread's class name, not its thread name, decides. A thread still alive after 6
            // s is left running.
            String name = t.getClass().getName();
            if (name.startsWith("com.example.myapplication.") && !name.endsWith("$SendThread")) t.join(6000);
        }
    }

    protected static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    protected <T extends Activity> T open(Class<T> cls) {
        // setup() runs create, start and resume, so the screen is in front and its threads are
        // started on return.
        ActivityController<T> c = Robolectric.buildActivity(cls).setup();
        opened.add(c);
        return c.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** another screen comes on top of this one for a while, then this one is back in front */
    protected void leaveAndReturn(Activity a, Runnable meanwhile) {
        ActivityController<?> c = controllerOf(a);
        c.pause().stop();
        meanwhile.run();
        c.restart().resume();
    }

    /** leaves a screen as the system would once it is finished */
    protected void close(Activity a) {
        ActivityController<?> c = controllerOf(a);
        c.pause().stop().destroy();
        opened.remove(c);
    }

    private ActivityController<?> controllerOf(Activity a) {
        for (ActivityController<?> c : opened) {
            if (c.get() == a) return c;
        }
        throw new IllegalArgumentException("not opened by the test: " + a);
    }

    /** puts ASCII text into the stand-in's registers, two characters a register, high byte first */
    protected void setAscii(int first, String text) {
        for (int i = 0; i < text.length(); i += 2) {
            // High byte first: "AB" gives 0x41 << 8 | 0x42 = 0x4142. An odd length throws at
            // charAt(i + 1).
            stub.setRegister(first + i / 2, text.charAt(i) << 8 | text.charAt(i + 1));
        }
    }

    /**
     * Starts the app at its main menu, which opens the link, then opens a guarded screen directly,
     * behind the menu's permission check, as the menu would.
     */
    protected <T extends Activity> T openFromMenu(Class<T> cls) {
        // The menu is paused before the screen opens and stopped after, as when a screen starts on
        // top; it stays in opened so teardown destroys it.
        ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(menu);
        menu.pause();
        T screen = open(cls);
        menu.stop();
        return screen;
    }

    /**
     * Runs the main looper while the app's threads talk to the stand-in, until cond holds. The
     * looper's clock stands still meanwhile: a Handler delay elapses only through advance().
     */
    protected static boolean waitFor(BooleanSupplier cond, long ms) {
        // The timeout is wall time, not looper time. cond is checked after every looper pass.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle();
            if (cond.getAsBoolean()) return true;
            // Gives the app's threads time to exchange frames between looper passes.
            sleep(10);
        }
        return false;
    }

    /** moves the main looper's clock on by ms, running what falls due */
    protected static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Runs action with the test in the controller's place, the stand-in stopped, and returns the
     * frames the app sent from then on until two more polls went out; then the stand-in answers
     * again. Nothing is answered meanwhile, and a write that action queued goes out ahead of the
     * polls, so it is among the frames.
     */
    protected List<String> framesSentAfter(Runnable action) throws Exception {
        // The stub must stop first, so this socket can bind ControllerStub.PORT on loopback.
        stub.stop();
        List<String> frames = new ArrayList<>();
        try (DatagramSocket controller = new DatagramSocket(ControllerStub.PORT, InetAddress.getLoopbackAddress())) {
            // The first 10 ms timeout ends the draining of frames already waiting.
            controller.setSoTimeout(10);
            action.run();
            DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
            boolean draining = true;   // first the frames sent before the action ended
            int polls = 0;
            long end = System.currentTimeMillis() + 5000;
            while (polls < 2 && System.currentTimeMillis() < end) {
                // While draining, the looper is not run. Afterwards each pass runs it, so the app
                // keeps sending.
                if (!draining) idle();
                try {
                    controller.receive(p);
                } catch (SocketTimeoutException e) {
                    draining = false;
                    continue;
                }
                String frame = MyApplication.getBufHexStr(Arrays.copyOf(p.getData(), p.getLength()));
                frames.add(frame);
                // Polls (function 03) count only after draining, so polls queued before the action
                // end nothing early.
                if (!draining && frame.startsWith("0103")) polls++;
            }
            org.junit.Assert.assertEquals("polls after the action", 2, polls);
        }
        stub.start();
        return frames;
    }

    /** the registers that the frames write (functions 06 and 10) */
    protected static List<Integer> writtenRegisters(List<String> frames) {
        List<Integer> regs = new ArrayList<>();
        for (String f : frames) {
            // The frame is hex text: the function sits at characters 2–3 and the first register at
            // 4–7, so "0106012C…" writes register 0x012C = 300.
            if (f.startsWith("0106") || f.startsWith("0110")) regs.add(Integer.parseInt(f.substring(4, 8), 16));
        }
        return regs;
    }

    protected static void runFor(long ms) {
        // Keeps the looper and threads going for ms of wall time; the looper clock does not move.
        waitFor(() -> false, ms);
    }

    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected static EditText editTextIn(Dialog dialog) {
        // The first EditText found depth-first in the dialog's views, or null if there is none.
        return find(dialog.getWindow().getDecorView(), EditText.class);
    }

    /** the settings screens' save button: asks, then writes 1 to register 1012 */
    protected void saveParameters(Activity a) {
        a.findViewById(R.id.system_parameter_save).performClick();
        org.junit.Assert.assertTrue(latestDialogShows("系统参数存档"));
        confirmLatestDialog();
        org.junit.Assert.assertTrue(waitFor(() -> stub.getRegister(1012) == 1, 3000));
    }

    /** the positive button of the dialog shown last */
    protected static void confirmLatestDialog() {
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted before the caller checks its effect.
        idle();
    }

    protected static boolean latestDialogShows(String text) {
        Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && textOf(d).contains(text);
    }

    protected static int imageOf(View image) {
        return shadowOf(((android.widget.ImageView) image).getDrawable()).getCreatedFromResId();
    }

    protected static String textOf(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void touch(View v, int action) {
        // A single touch at (1, 1); idle() then runs what the handler posted.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 1, 1, 0));
        idle();
    }

    /** types a value, presses Done on the soft keyboard and lets the screen's delayed send run */
    protected static void enter(Activity a, int id, String value) {
        EditText ed = a.findViewById(id);
        ed.setText(value);
        ed.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        sendTyped();
    }

    /** types a value, then leaves the field for the next one and lets the screen's delayed send run */
    protected static void typeAndLeave(Activity a, int id, String value, int next) {
        EditText ed = a.findViewById(id);
        ed.requestFocus();
        ed.setText(value);
        // Moving focus to the next field makes the screen handle the loss of focus, which is what
        // sends the value here.
        a.findViewById(next).requestFocus();
        sendTyped();
    }

    /**
     * Presses Done on a field left empty while the controller's value changes to other: the write
     * that follows carries the value the screen read before. The stand-in's lock is held until the
     * write is queued, so no read is answered and the screen cannot have read again.
     */
    protected void enterEmptyAfterControllerChange(Activity a, int id, int reg, int other) {
        synchronized (stub) {
            stub.setRegister(reg, other);
            enter(a, id, "");
        }
    }

    /** runs the 100 ms delayed send of a confirmed field */
    protected static void sendTyped() {
        // 150 ms covers the 100 ms delay with room to spare.
        advance(150);
    }

    protected static String startedClass(Activity a) {
        android.content.Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** all the text a dialog shows: title, message and buttons */
    protected static String textOf(Dialog dialog) {
        StringBuilder all = new StringBuilder();
        collectText(dialog.getWindow().getDecorView(), all);
        return all.toString();
    }

    private static void collectText(View v, StringBuilder all) {
        // Buttons are TextViews too, so their labels are collected; each text ends with a newline.
        if (v instanceof TextView) all.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectText(((ViewGroup) v).getChildAt(i), all);
        }
    }

    protected static <V> V find(View v, Class<V> type) {
        // Depth-first; the first match wins, including v itself.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
