/*
 * Runnable telling the owner's view that both its preferred width and height changed, with no
 * child view named.
 */
package obnotia.administration.editors;

class PreferenceRefreshTaskB implements Runnable {
    private final BackgroundPainter owner;

    PreferenceRefreshTaskB(BackgroundPainter owner) {
        this.owner = owner;
    }

    public void run() {
        owner.view.preferenceChanged(null, true, true);
    }
}
