/*
 * Test helper: starts the game's MIDlet in MicroEmulator with no window, the way the host starts
 * it (from the suite's .jad), presses the phone's keys through the
 * emulator's input method and waits for the game to reach a state.
 */
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.ButtonName;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceButtonsHelper;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

final class Phone {

    /** Starts the MIDlet; with a folder, its record store is kept there as files. */
    static void start(File rmsHome) throws Exception {
        List<String> params = new ArrayList<String>();
        params.add("--rms");
        if (rmsHome != null) {
            System.setProperty("user.home", rmsHome.getPath());
            params.add("file");
        } else {
            params.add("memory");
        }
        params.add("target/game.jad");
        final NoUiDisplayComponent display = new NoUiDisplayComponent();
        EmulatorContext context = new EmulatorContext() {
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return display; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fontManager; }
            public InputStream getResourceAsStream(String name) {
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }
            public boolean platformRequest(String url) { return false; }
        };
        Common emulator = new Common(context);
        emulator.initParams(params, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
        Launcher.setSuiteName("Baseball");
        emulator.initMIDlet(true);
    }

    /**
     * A static field of the running game's class (GameCanvasEx, CObject, ...). The emulator loads
     * the suite's classes with a loader of its own, so they are reached through the MIDlet.
     */
    static Object get(String className, String field) {
        try {
            java.lang.reflect.Field f = gameClass(className).getDeclaredField(field);
            f.setAccessible(true);
            return f.get(null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Sets a static field of the running game's class. */
    static void set(String className, String field, Object value) {
        try {
            java.lang.reflect.Field f = gameClass(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Calls a static method of the running game's class with these argument types and values. */
    static Object call(String className, String method, Class<?>[] types, Object... args) {
        try {
            java.lang.reflect.Method m = gameClass(className).getDeclaredMethod(method, types);
            m.setAccessible(true);
            return m.invoke(null, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new AssertionError(e.getCause());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static Class<?> gameClass(String className) throws ClassNotFoundException {
        return MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass(className);
    }

    /** A number held in a static field of GameCanvasEx, such as m_byState. */
    static int num(String field) {
        return ((Number) get("GameCanvasEx", field)).intValue();
    }

    /** True while the game is in this state and substate. */
    static boolean at(int state, int subState) {
        return num("m_byState") == state && num("m_bySubState") == subState;
    }

    /** Starts the suite and answers the sound prompt and the title: the main menu is on screen. */
    static void startToMainMenu(File rmsHome) throws Exception {
        start(rmsHome);
        org.junit.Assert.assertTrue("sound prompt", waitFor(() -> at(1, 5), 60000));
        press("SELECT");
        org.junit.Assert.assertTrue("title", waitFor(() -> at(2, 0) && num("_timer") > 10, 30000));
        press("SELECT");
        org.junit.Assert.assertTrue("main menu", waitFor(() -> at(2, 2), 30000));
    }

    /** Presses and releases a key: SOFT1, SOFT2, SELECT, UP, DOWN, LEFT, RIGHT, 0..9, * or #. */
    static void press(String name) throws InterruptedException {
        J2SEButton b = J2SEDeviceButtonsHelper.getButton(ButtonName.getButtonName(name));
        J2SEInputMethod im = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        im.buttonPressed(b, '\0');
        Thread.sleep(150);
        im.buttonReleased(b, '\0');
        Thread.sleep(150);
    }

    /** Waits up to ms for the condition; false if it never held. */
    static boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }
}
