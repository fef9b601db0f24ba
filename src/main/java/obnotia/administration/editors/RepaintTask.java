/*
 * Runnable asking the owner's view to recompute layout along both axes, passing no child view.
 */
package obnotia.administration.editors;

class RepaintTask implements Runnable {
    private final BackgroundPainter owner;

    RepaintTask(BackgroundPainter owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.view.preferenceChanged(null, true, true);
    }
}
