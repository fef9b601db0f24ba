/*
 * When run, reads the check box from FindDialog.getHighlightCheckBox at that moment and passes its
 * selected state to owner.highlightAll.
 */
package obnotia.administration.events;

class SelectionStateSyncTask implements Runnable {
    private final FindDialog owner;

    SelectionStateSyncTask(FindDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.highlightAll(FindDialog.getHighlightCheckBox(owner).isSelected());
    }
}
