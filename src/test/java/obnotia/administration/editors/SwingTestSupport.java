package obnotia.administration.editors;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** Helpers the Swing tests share: event-thread runs, component search, modal dialogs, private fields. */
public final class SwingTestSupport {
    private SwingTestSupport() { }

    /** A piece of work for the event thread that may throw. */
    public interface Job { void run() throws Exception; }

    /** Runs the job on the event thread and rethrows what it threw (exception or error) as is. */
    public static void edt(Job job) throws Exception {
        Exception[] failure = new Exception[1];
        Error[] error = new Error[1];
        SwingUtilities.invokeAndWait(() -> {
            try { job.run(); } catch (Exception e) { failure[0] = e; } catch (Error e) { error[0] = e; }
        });
        if (failure[0] != null) throw failure[0];
        if (error[0] != null) throw error[0];
    }

    /** Disposes every window, on the event thread. */
    public static void disposeAll() throws Exception {
        edt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
    }

    /** A visible frame at (0, 0) of the size holding the component. */
    public static JFrame frameWith(Component content, int width, int height) {
        JFrame frame = new JFrame();
        frame.getContentPane().add(content);
        frame.setBounds(0, 0, width, height);
        frame.setVisible(true);
        return frame;
    }

    /** An empty visible frame at (0, 0) of the size. */
    public static JFrame shownFrame(int width, int height) {
        JFrame frame = new JFrame();
        frame.setBounds(0, 0, width, height);
        frame.setVisible(true);
        return frame;
    }

    /** The components of the type below root, depth first. */
    public static <T> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) found.add(type.cast(c));
            if (c instanceof Container) found.addAll(find((Container) c, type));
        }
        return found;
    }

    /** The value of the field declared by the owner's class. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Sets the text of the owner's text component field (on the calling thread). */
    public static void setText(Object owner, String field, String value) {
        ((JTextComponent) field(owner, field)).setText(value);
    }

    /** Runs the opener (which may show a modal dialog) later on the event thread; the latch opens when it returns. */
    public static CountDownLatch runLater(Runnable opener) {
        CountDownLatch done = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> { try { opener.run(); } finally { done.countDown(); } });
        return done;
    }

    /** The showing window of the type, waited for up to 10 s. */
    public static <T extends Window> T await(Class<T> type) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20))
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing()) return type.cast(w);
        fail("no " + type.getSimpleName() + " shown");
        return null;
    }

    /** The showing window of the type other than except, waited for up to 10 s; null if none shows. */
    public static <T extends Window> T awaitOther(Class<T> type, Window except) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w != except && w.isShowing()) return type.cast(w);
        }
        return null;
    }

    /** Clicks the owner's button field on the event thread and waits (10 s) for the opener to return. */
    public static void clickAndWait(Object owner, String button, CountDownLatch done) throws Exception {
        edt(() -> ((AbstractButton) field(owner, button)).doClick());
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** Waits (10 s) for the opener to return, then lets the event thread run what it queued. */
    public static void finish(CountDownLatch done) throws Exception {
        assertTrue("opener returned", done.await(10, TimeUnit.SECONDS));
        edt(() -> { });
    }

    /** Runs the action on the event thread, closing the message boxes it shows; returns their count. */
    public static int closingMessages(Runnable action) throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        AtomicInteger messages = new AtomicInteger();
        SwingUtilities.invokeLater(() -> {
            try { action.run(); } finally { done.set(true); }
        });
        long end = System.currentTimeMillis() + 20000;
        while (!done.get() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows())
                    if (w.isShowing() && w instanceof JDialog
                            && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                        messages.incrementAndGet();
                        w.dispose();
                    }
            });
        }
        assertTrue("search did not end", done.get());
        return messages.get();
    }
}
