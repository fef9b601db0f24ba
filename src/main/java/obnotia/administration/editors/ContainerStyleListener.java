/*
 * Passes each component-added event of the container it listens to, along with its HelpPageDialog,
 * to HelpPageDialog.relayContainerAdded.
 */
package obnotia.administration.editors;

import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

class ContainerStyleListener extends ContainerAdapter {
    private final HelpPageDialog owner;

    ContainerStyleListener(HelpPageDialog helpBrowser) {
        owner = helpBrowser;
    }

    public void componentAdded(ContainerEvent e) {
        HelpPageDialog.relayContainerAdded(owner, e);
    }
}
