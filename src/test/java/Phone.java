import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts the built suite in MicroEmulator's headless phone, as a user's phone does, and drives it
 * with key presses. The MIDlet's classes live in the emulator's own class loader, so the tests
 * reach its objects by name.
 */
public final class Phone {
    /**
     * These are the negative codes the phone sends for the arrows, fire and the soft keys. '#' is
     * sent as its character code.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, BACK = -7;

    /** Starts the suite, the first time in a new headless phone, later again in the same phone. */
    public static MIDlet start() throws Exception {
        // Kept so the wait below returns the new instance, not the one still current.
        final MIDlet old = MIDletBridge.getCurrentMIDlet();
        if (old == null) {
            // The headless phone runs on its own thread so the test can go on while it starts.
            new Thread() {
                public void run() {
                    Headless.main(new String[] { "--quiet", "target/spaced-out-duck.jar" });
                }
            }.start();
        } else {
            // A later start reinitialises the suite in the phone already running, from its event
            // thread.
            onPhone(new Runnable() {
                public void run() {
                    ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
                }
            });
        }
        // Waits up to 10 s, 200 times 50 ms, until a new "main" MIDlet is current and has put up
        // GameScreen.
        for (int i = 0; i < 200; i++) {
            MIDlet midlet = MIDletBridge.getCurrentMIDlet();
            if (midlet != null && midlet != old && midlet.getClass().getName().equals("main")
                    && current() != null && current().getClass().getName().equals("GameScreen")) {
                return midlet;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the suite did not start");
    }

    /** Starts the suite on an empty record store, as on its first start. */
    public static MIDlet startNew() throws Exception {
        if (MIDletBridge.getCurrentMIDlet() != null) {
            // Stores are deleted only once a phone has run; the first start of a run goes straight
            // on.
            MIDletBridge.getRecordStoreManager().deleteStores();
        }
        return start();
    }

    /** Starts the suite and presses a key that no menu uses until the intro gives way to the main menu. */
    public static MIDlet startAtMenu() throws Exception {
        MIDlet midlet = startNew();
        // Presses '#' for up to about 5 s until the menu, state 1, is reached.
        for (int i = 0; i < 100 && state(midlet) != 1; i++) {
            key('#');
            Thread.sleep(50);
        }
        // The first key on a freshly shown menu only wakes it, so one more is spent here.
        key('#');
        return midlet;
    }

    /** Moves down from the main menu's first row to the given row and selects it. */
    public static void choose(int row) throws InterruptedException {
        // Assumes the cursor is on the first row.
        for (int i = 0; i < row; i++) {
            key(DOWN);
        }
        key(FIRE);
    }

    public static Displayable current() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    public static Display display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getDisplay();
    }

    /** Runs r on the phone's event thread and waits for it. */
    public static void onPhone(Runnable r) throws InterruptedException {
        final Object done = new Object();
        final boolean[] ran = new boolean[1];
        // callSerially runs r after the events already queued, so once it has run, the earlier
        // keys have been handled.
        display().callSerially(new Runnable() {
            public void run() {
                try {
                    r.run();
                } finally {
                    // Marked in finally so the wait ends even when r throws.
                    synchronized (done) {
                        ran[0] = true;
                        done.notifyAll();
                    }
                }
            }
        });
        synchronized (done) {
            // Checked before waiting, so a run that finished first is not missed. After 5 s the
            // assertion fails.
            if (!ran[0]) {
                done.wait(5000);
            }
            assertTrue("the phone's event thread is stuck", ran[0]);
        }
    }

    public static void press(int code) {
        // Returns at once, without waiting for the phone to handle the key.
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
    }

    /** Presses and releases a key, then waits until the phone has handled it. */
    public static void key(int code) throws InterruptedException {
        press(code);
        Runnable nothing = new Runnable() {
            public void run() {
            }
        };
        // a second pass lets a screen that the key made current be shown
        onPhone(nothing);
        onPhone(nothing);
    }

    public static void keys(int... codes) throws InterruptedException {
        for (int code : codes) {
            key(code);
        }
    }

    public static byte state(MIDlet midlet) {
        // screenState is a byte field.
        return ((Byte) get(get(midlet, "gameScreen"), "screenState")).byteValue();
    }

    /** The texts the current screen draws when it is painted now. */
    public static List<String> paint() throws InterruptedException {
        return paint(current());
    }

    public static List<String> paint(final Displayable screen) throws InterruptedException {
        final Texts g = new Texts();
        onPhone(new Runnable() {
            public void run() {
                try {
                    // Exceptions are kept here and rethrown on the test thread, naming the screen
                    // class.
                    call(screen, "paint", g);
                } catch (Throwable e) {
                    g.failure = e;
                }
            }
        });
        if (g.failure != null) {
            throw new AssertionError("painting " + screen.getClass().getName() + " failed", g.failure);
        }
        return g.drawn;
    }

    /** A field of o, or a static field where o is a class. */
    public static Object get(Object o, String name) {
        try {
            // A Class means a static field of that class. Anything else means an instance field,
            // searched through the superclasses.
            return o instanceof Class ? field((Class<?>) o, name).get(null) : field(o.getClass(), name).get(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    public static void set(Object o, String name, Object value) {
        try {
            if (o instanceof Class) {
                field((Class<?>) o, name).set(null, value);
            } else {
                field(o.getClass(), name).set(o, value);
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls the method of that name and number of arguments. */
    public static Object call(Object o, String name, Object... args) {
        Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass();
        // The first method with that name and argument count wins, on the class or any superclass.
        // Argument types are not compared.
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    try {
                        m.setAccessible(true);
                        return m.invoke(o instanceof Class ? null : o, args);
                    } catch (Exception e) {
                        // The cause of the invocation failure is reported, so the suite's own
                        // exception shows.
                        throw new AssertionError(name, e.getCause() != null ? e.getCause() : e);
                    }
                }
            }
        }
        throw new AssertionError("no method " + name);
    }

    /** A class of the suite, as the phone loaded it. */
    public static Class<?> suiteClass(MIDlet midlet, String name) throws ClassNotFoundException {
        // The suite's classes come from the phone's class loader, which the test's own loader
        // cannot see.
        return Class.forName(name, true, midlet.getClass().getClassLoader());
    }

    private static Field field(Class<?> c, String name) {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** The phone's own graphics on a 176 x 208 image, keeping the texts drawn on it. */
    private static final class Texts extends J2SEDisplayGraphics {
        final List<String> drawn = new ArrayList<String>();
        Throwable failure;

        Texts() {
            // The same 176 x 208 size the game screens draw for.
            this(new J2SEMutableImage(176, 208));
        }

        private Texts(J2SEMutableImage image) {
            super(clipped((BufferedImage) image.getImage()), image);
        }

        private static Graphics2D clipped(BufferedImage image) {
            Graphics2D g = image.createGraphics();
            g.setClip(0, 0, image.getWidth(), image.getHeight());
            return g;
        }

        public void drawString(String text, int x, int y, int anchor) {
            if (text == null) {
                // Failures are recorded, not thrown, so painting goes on; paint() throws the last
                // one afterwards.
                failure = new NullPointerException("null text at " + x + "," + y);
            }
            // as on a phone, text takes one horizontal and one vertical anchor, or 0
            if (anchor != 0 && (Integer.bitCount(anchor & 13) != 1 || Integer.bitCount(anchor & ~13) != 1
                    || (anchor & ~(13 | 16 | 32 | 64)) != 0)) {
                failure = new IllegalArgumentException("anchor " + anchor + " for " + text);
            }
            drawn.add(text);
            super.drawString(text, x, y, anchor);
        }
    }
}
