/*
 * Tests the trial-period check that an HTMLEditor's PromoWindow runs through TrialPeriodChecker,
 * against a user Preferences root in a test folder. Each test starts and ends with an empty store,
 * after letting queued EDT work run, so a check from an earlier editor cannot record a start into
 * the next test. recordFirstStart builds a notice without showing it and returns the one key its
 * first check writes. Tests then overwrite that long to make the period look elapsed or not yet
 * begun. exitsAfterTheMessage records System.exit statuses, so an ended period can be seen without
 * stopping the JVM.
 */
package obnotia.administration.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNoException;
import static org.junit.Assume.assumeTrue;
import static obnotia.administration.editors.SwingTestSupport.disposeAll;
import static obnotia.administration.editors.SwingTestSupport.edt;
import static obnotia.administration.editors.SwingTestSupport.field;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Window;
import java.lang.reflect.Proxy;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The editor starts the check of the trial period (PromoWindow, TrialPeriodChecker).
 * The preferences must point at a test folder (system property java.util.prefs.userRoot).
 */
@SuppressWarnings("removal")
public class TrialPeriodTest {
    /**
     * Milliseconds in one day, used to move the recorded start back or forward.
     */
    static final long DAY = 86400000L;
    private Preferences prefs;
    private JFrame frame;

    @Before
    public void clearPreferences() throws Exception {
        // Without a test folder these tests would read and clear the real user preferences, so
        // they are skipped instead.
        assumeTrue("java.util.prefs.userRoot must name a test folder",
                System.getProperty("java.util.prefs.userRoot") != null);
        prefs = Preferences.userRoot();
        flushAndClear();
    }

    /** Lets the checks of pending layout events run, then forgets the recorded start. */
    void flushAndClear() throws Exception {
        // The first round trip drains events already queued; the second drains events those queued
        // in turn. Only then can clear() not be followed by a start that a pending check records.
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> { });
        prefs.clear();
    }

    @After
    public void close() throws Exception {
        // Resets the static applet so the applet set by the buy test does not reach the editors of
        // later tests.
        HTMLEditor.applet = null;
        disposeAll();
        if (prefs != null) flushAndClear(); // the editors of the next tests start the period anew
    }

    /**
     * Builds, adds and shows a real editor in a 700x500 frame on the EDT. The empty round trip
     * afterwards lets the events queued by showing it finish before the test reads preferences.
     */
    HTMLEditor shownEditor() throws Exception {
        // One-element array, so the lambda can hand the editor back.
        HTMLEditor[] editor = new HTMLEditor[1];
        SwingUtilities.invokeAndWait(() -> {
            editor[0] = new HTMLEditor();
            frame = new JFrame();
            frame.getContentPane().add(editor[0]);
            frame.setSize(700, 500);
            frame.setVisible(true);
        });
        SwingUtilities.invokeAndWait(() -> { });
        return editor[0];
    }

    /** Runs the check on the EDT; returns the trial days label's text. */
    static String check(PromoWindow promo) throws Exception {
        // Constructing the checker performs the check; it runs on the EDT because the check writes
        // the label.
        SwingUtilities.invokeAndWait(() -> new TrialPeriodChecker(promo));
        return PromoWindow.getTrialDaysLabel(promo).getText();
    }

    /** The notice of an editor not shown, checking a first start; the key of the recorded start. */
    String recordFirstStart(PromoWindow[] promo) throws Exception {
        // The editor is never put in a frame. flushAndClear then removes whatever its construction
        // recorded, so the check below sees a real first start.
        SwingUtilities.invokeAndWait(() -> promo[0] = new HTMLEditor().promoWindow);
        flushAndClear();
        assertEquals(0, prefs.keys().length);
        check(promo[0]);
        assertEquals(1, prefs.keys().length);
        return prefs.keys()[0];
    }

    @Test
    public void showingTheEditorRecordsTheFirstStartAndShowsTheWholePeriod() throws Exception {
        long before = System.currentTimeMillis();
        HTMLEditor editor = shownEditor();
        assertEquals(1, prefs.keys().length);
        // The recorded value is a start time in milliseconds, so it must lie between the times
        // taken before and after showing.
        long recorded = prefs.getLong(prefs.keys()[0], 0);
        assertTrue(recorded >= before && recorded <= System.currentTimeMillis());
        String days = PromoWindow.getTrialDaysLabel(editor.promoWindow).getText();
        // The label may come from the first check, with the whole period, or from a later one that
        // already counts from the recorded start.
        assertTrue(days, days.contains("30") || days.contains("29"));
        // a first start shows the whole period; a later check keeps the recorded start
        flushAndClear();
        assertTrue(check(editor.promoWindow).contains("30"));
        recorded = prefs.getLong(prefs.keys()[0], 0);
        // Five milliseconds after the start, 29 days and a fraction are left; the label shows 29,
        // so partial days are not rounded up.
        Thread.sleep(5);
        assertTrue(check(editor.promoWindow).contains("29"));
        // The later check read the start but kept it unchanged.
        assertEquals(recorded, prefs.getLong(prefs.keys()[0], 0));
    }

    @Test
    public void daysLeftCountFromTheRecordedStart() throws Exception {
        PromoWindow[] promo = new PromoWindow[1];
        String key = recordFirstStart(promo);
        // Worked example: a start 10 days and 1 hour ago leaves 19 days 23 hours of 30, which must
        // show as 19 and not 20.
        long start = System.currentTimeMillis() - 10 * DAY - 3600000L;
        prefs.putLong(key, start);
        String days = check(promo[0]);
        assertTrue(days, days.contains("19") && !days.contains("20"));
        assertEquals(start, prefs.getLong(key, 0));
    }

    /**
     * Like Runnable, but a step may throw checked exceptions.
     */
    interface Check { void run() throws Exception; }

    /** Runs the check with System.exit caught, each time dismissing the message; the exit statuses asked for. */
    List<Integer> exitsAfterTheMessage(int times, Check check) throws Exception {
        List<Integer> exits = new ArrayList<>();
        // Allows every permission but exit. Exit is recorded and turned into a SecurityException,
        // so the thread calling System.exit stops there and the JVM keeps running.
        SecurityManager noExit = new SecurityManager() {
            public void checkPermission(Permission perm) { }
            public void checkPermission(Permission perm, Object context) { }
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit " + status);
            }
        };
        try {
            System.setSecurityManager(noExit);
        } catch (UnsupportedOperationException e) {
            // Where the runtime refuses a security manager, the test is skipped rather than
            // failed.
            assumeNoException(e);
        }
        try {
            for (int n = 0; n < times; n++) {
                int before = exits.size();
                check.run();
                JDialog message = null;
                // Polls up to 200 times at 50 ms, about 10 seconds, for any showing dialog.
                for (int i = 0; i < 200 && message == null; i++) {
                    Thread.sleep(50);
                    for (Window w : Window.getWindows())
                        if (w instanceof JDialog && w.isShowing()) message = (JDialog) w;
                }
                assertTrue("no message shown", message != null);
                // No exit yet while the message is up: the program ends only after it is
                // dismissed.
                assertEquals(before, exits.size()); // the program waits for the message
                // the messages of checks that ran while one was shown close too
                for (int i = 0; i < 200 && exits.size() == before; i++) {
                    // Every showing dialog is disposed on each pass, because the checks of other
                    // editors still open may show their own messages.
                    SwingUtilities.invokeAndWait(() -> {
                        for (Window w : Window.getWindows())
                            if (w instanceof JDialog && w.isShowing()) w.dispose();
                    });
                    Thread.sleep(50);
                }
                assertTrue("the program did not end", exits.size() > before);
            }
        } finally {
            disposeAll(); // with no expired start left, no later check ends the tests
            flushAndClear();
            System.setSecurityManager(null);
        }
        return exits;
    }

    @Test
    public void anExpiredOrFutureStartEndsTheProgramAfterTheMessage() throws Exception {
        PromoWindow[] promo = new PromoWindow[1];
        String key = recordFirstStart(promo);
        // One start 31 days back, past the 30-day period, and one a day ahead; each run of the
        // step takes the next.
        long[] starts = {System.currentTimeMillis() - 31 * DAY, System.currentTimeMillis() + DAY};
        int[] n = {0};
        List<Integer> exits = exitsAfterTheMessage(2, () -> {
            prefs.putLong(key, starts[n[0]++]);
            // The check runs off the test thread, so that thread stays free to find and close the
            // message.
            new Thread(() -> new TrialPeriodChecker(promo[0])).start();
        });
        // the other editors still open check too while the period is over: every check ends the program
        assertTrue(exits.toString(), exits.size() >= 2 && exits.stream().allMatch(status -> status == 1));
    }

    @Test
    public void anAppletInAFrameRunsTheCheck() throws Exception {
        PromoWindow[] promo = new PromoWindow[1];
        // A start 40 days back, past the period, for the hosted applet's editor to find.
        prefs.putLong(recordFirstStart(promo), System.currentTimeMillis() - 40 * DAY);
        unnamed.AppletHostExample.Host[] host = new unnamed.AppletHostExample.Host[1];
        try {
            // The host is built on the EDT later, so the test thread can poll for the message;
            // exactly one exit with status 1 is expected.
            assertEquals(1, (int) exitsAfterTheMessage(1, () -> SwingUtilities.invokeLater(() -> {
                try {
                    host[0] = new unnamed.AppletHostExample.Host();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            })).get(0));
        } finally {
            // Resets the static parentApplet, so editors in later tests do not see the hosted
            // applet.
            HTMLEditor.parentApplet = null;
        }
    }

    @Test
    public void dismissRemovesTheNoticeAndAboutShowsItAgain() throws Exception {
        HTMLEditor editor = shownEditor();
        PromoWindow promo = editor.promoWindow;
        Component notice = promo.getContentPane();
        edt(() -> {
            // Before dismissal, the notice's content pane sits in the editor's layered pane.
            assertSame(editor.getLayeredPane(), notice.getParent());
            ((AbstractButton) field(promo, "OkButton")).doClick();
            assertNull(notice.getParent());
            assertTrue(promo.dismissed);
        });
        boolean focused = false;
        // Focus moves back asynchronously, so this polls up to 60 times at 50 ms.
        for (int i = 0; i < 60 && !focused; i++) {
            Thread.sleep(50);
            focused = editor.getInternalJEditorPane().isFocusOwner();
        }
        assertTrue("the visual pane did not get the focus back", focused);

        SwingUtilities.invokeAndWait(() -> {
            // Blanking the label means the assertion below can only pass if showing the notice
            // again rewrote it.
            PromoWindow.getTrialDaysLabel(promo).setText("");
            MenuCommandsTest.item(editor, "about").doClick();
            assertSame(editor.getLayeredPane(), notice.getParent());
            assertTrue(notice.isVisible());
            assertFalse(promo.dismissed);
            // shown again, the notice runs the check again: the period started moments ago
            assertTrue(PromoWindow.getTrialDaysLabel(promo).getText().contains("29"));
        });
    }

    @Test
    public void buyGoesToTheAppletContextWhenRunAsApplet() throws Exception {
        HTMLEditor editor = shownEditor();
        List<String> calls = new ArrayList<>();
        // Both proxies record every method called on them. The stub answers getAppletContext with
        // the context proxy and every other call with null.
        AppletContext context = (AppletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AppletContext.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        AppletStub stub = (AppletStub) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AppletStub.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.getName().equals("getAppletContext") ? context : null;
                });
        Applet applet = new Applet();
        applet.setStub(stub);
        // An applet with this stub, set as HTMLEditor.applet, makes the editor behave as if run as
        // an applet.
        HTMLEditor.applet = applet;
        edt(() -> ((AbstractButton) field(editor.promoWindow, "BuyButton")).doClick());
        SwingUtilities.invokeAndWait(() -> { }); // the launcher runs after the click
        assertTrue(calls.toString(), calls.contains("getAppletContext"));
        // After buy, the notice window is disposed.
        assertFalse(editor.promoWindow.isDisplayable());
    }
}
