package obnotia.administration.editors;

/**
 * Marks the height of a block as changed, on the event dispatch thread.
 */
class RelayoutTask implements Runnable {
    private final FloatingBlockView view;

    RelayoutTask(FloatingBlockView view) {
        this.view = view;
    }

    public void run() {
        view.preferenceChanged(null, false, true);
    }
}
