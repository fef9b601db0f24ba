/*
 * Keeps a writer, a number and a label from construction, so that ContentWriter.storeDeferred can
 * be called later with exactly those values on whatever thread runs it.
 */
package obnotia.administration.editors;

/** Runs a deferred call on the owning {@link ContentWriter}. */
class DelegatingRunnable implements Runnable {
    private final int number;
    private final String label;
    private final ContentWriter owner;
    
    DelegatingRunnable(ContentWriter owner, int number, String label) {
        this.owner = owner;
        this.number = number;
        this.label = label;
    }

    public void run() {
        ContentWriter.storeDeferred(owner, number, label);
    }
}
