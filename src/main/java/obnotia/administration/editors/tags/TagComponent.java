/*
 * Hosts a tag's content in a pluggable editor component inside a Swing container and lets the user
 * edit that content through a ComponentEditorDialog. setHostComponent loads the pluggable class by
 * name, falls back to a PluggableLabel, adds it to the container and, when enabled, adds an icon
 * button; a JButton host instead becomes the click target itself. A click runs mouseClicked, which
 * opens the dialog unless hasTag reports a tag, then writes the result back through setText and
 * records it in HTMLEditor.tagContents under the element's VALUE attribute. Content sits in the
 * content field until a pluggable exists, after which getText reads it from the pluggable. Most of
 * these paths only run while TagBase.state is zero.
 */
package obnotia.administration.editors.tags;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTML;

import obnotia.administration.editors.ComponentEditorDialog;
import obnotia.administration.editors.HTMLEditor;
import obnotia.common.PluggableComponent;
import obnotia.common.PluggableLabel;

/**
 * Represents component type of tag
 */

public class TagComponent extends TagBase implements ActionListener, MouseListener {

    /**
     * Icon loaded for the tag's edit button
     */
    static ImageIcon buttonIcon;

    /**
     * Pluggable component hosted by the tag
     */
    Component pluggable;

    /**
     * Display view of the pluggable component, shown on the tag's button by TagIconUpdater
     */
    TagDisplayView dispalyView;

    /**
     * HTML editor App.
     */
    HTMLEditor editor;
    
    /**
     * Created on the first click and reused afterwards, so its owner window is the one found on
     * that first click.
     */
    ComponentEditorDialog dialog;

    /**
     * Content of the tag, passed on to the pluggable component when present
     */
    String content;

    /**
     * With no pluggable yet and state zero, only the field changes; setHostComponent later copies
     * the field into the newly created pluggable.
     */
    public void setText(final String text) {

        this.content = text;

        if (TagBase.state == 0 && this.pluggable == null) {
            return;
        }

        ((PluggableComponent) this.pluggable).setContent(this.content);
    }

    /**
     * Prefers the pluggable's live content so that edits made inside the embedded editor are
     * returned; otherwise the stored content is returned.
     */
    public String getText() {

        String result = this.content;

        if (TagBase.state == 0 && this.pluggable != null) {

            result = (String) ((PluggableComponent) this.pluggable).getContent();

        }

        return result;
    }

    /**
     * Gets its result the same way as getText.
     */
    public String getDisplayText() {

        String result = this.content;

        if (TagBase.state == 0 && this.pluggable != null) {

            result = (String) ((PluggableComponent) this.pluggable).getContent();

        }

        return result;
    }

    /**
     * From interface ActionListener
     *
     * @param e Event object from java
     */
    public void actionPerformed(final ActionEvent e) {
    }


    public Component getComponent() {

        return this.component;
    }

    /**
     * For a non-button container the pluggable must already exist; if adding it throws, including
     * when it is null, a PluggableLabel holding the content replaces it, but nothing is added to
     * the container and no button is created.
     */
    public void setComponent(final Component component) {

        int state = TagBase.state;
        boolean addButton = component instanceof JButton;

        if (state == 0) {

            if (addButton) {
                JButton but = (JButton) component;

                but.addActionListener(this);
                but.addMouseListener(this);
                but.setText(decode2(""));

                this.component = component;
                return;
            }

            try {
                ((Container) component).add(this.pluggable, decode2(""));
                this.pluggable.setEnabled(this.enabled);
                // From here addButton means "add the edit button", taken from the enabled flag.
                addButton = this.enabled;
            } catch (Throwable e) {
                this.pluggable = new PluggableLabel(decode2(""));
                ((PluggableComponent) this.pluggable).setContent(this.content);

                this.component = component;
                return;
            }
        }

        if (addButton) {
            try {

                // buttonIcon is static, so it is loaded once and shared by every tag.
                if (state == 0 && buttonIcon == null) {
                    buttonIcon = new ImageIcon(getClass()
                            .getResource(decode2("")));
                }

                JButton but = new JButton(buttonIcon);

                but.setBorder(null);
                but.setContentAreaFilled(false);
                but.setFocusPainted(false);
                but.setToolTipText(decode2(""));
                ((Container) component).add(but, decode2(""));
                // Only the mouse listener is attached, so a click on the icon button reaches
                // mouseClicked; actionPerformed is empty.
                but.addMouseListener(this);
            } catch (Throwable ignored) {
            }
        }

        this.component = component;

    }

    public void setHostComponent(final Component component) {

        int state = TagBase.state;

        // A JButton host becomes the clickable tag itself: it gets this as listener and a label,
        // and no pluggable is built.
        if (state != 0 || component instanceof JButton) {
            JButton but = (JButton) component;

            but.addActionListener(this);
            but.addMouseListener(this);
            but.setText(decode2(""));

            if (state == 0) {
                this.component = component;
                return;
            }
        }
        try {

            // The inner try covers loading and instantiating the class; the outer catch covers
            // configuring and adding the result.
            try {
                if (state == 0 && componentClass == null) {
                    componentClass = Class.forName(decode2(""));
                }

                this.pluggable = (Component) componentClass.newInstance();
            } catch (Throwable notLoaded) {
                // the pluggable editor is not on the class path: a PluggableLabel holds the content
                this.pluggable = new PluggableLabel(decode2(""));
            }
            ((PluggableComponent) this.pluggable).setMainMenuVisible(false);
            ((PluggableComponent) this.pluggable).setToolbarVisible(false);
            ((PluggableComponent) this.pluggable).setSourceVisible(false);

            ((PluggableComponent) this.pluggable).setContent(this.content);

            ((Container) component).add(this.pluggable, decode2(""));
            // The same enabled flag decides below whether the edit button is added, so a disabled
            // tag shows its content with no button to open the dialog.
            this.pluggable.setEnabled(this.enabled);

            if (this.enabled) {
                try {

                    if (state == 0 && buttonIcon == null) {
                        buttonIcon = new ImageIcon(getClass()
                                .getResource(decode2("")));
                    }

                    JButton but = new JButton(buttonIcon);

                    but.setBorder(null);
                    but.setContentAreaFilled(false);
                    but.setFocusPainted(false);
                    but.setToolTipText(decode2(""));
                    ((Container) component).add(but, decode2(""));
                    but.addMouseListener(this);
                } catch (Throwable ignored) {
                }
            }

        } catch (Throwable e) {
            // The content is kept in a label, but this label is not added to the container.
            this.pluggable = new PluggableLabel(decode2(""));
            ((PluggableComponent) this.pluggable).setContent(this.content);
        }

        this.component = component;
    }

    /**
     * Cached after a successful Class.forName; it stays null after a failed load, so the next call
     * tries again.
     */
    static Class componentClass; 

    public void mouseClicked(final MouseEvent arg0) {

        int state = TagBase.state;

        // A tag found by hasTag ends the click without opening the dialog.
        if (state == 0 && this.hasTag())
        {
            return;
        }

        ComponentEditorDialog dialog = this.dialog;

        if (state == 0) {
            if (this.dialog == null) {
                // The dialog's owner is the window holding the component: a Frame is passed as is,
                // any other window is cast to Dialog.
                if (SwingUtilities.windowForComponent(this.getComponent()) instanceof Frame) {
                    this.dialog = new ComponentEditorDialog((Frame) SwingUtilities.windowForComponent(this.getComponent()), true);
                } else {
                    this.dialog = new ComponentEditorDialog((Dialog) SwingUtilities.windowForComponent(this.getComponent()), true);
                }
            }

            // The dialog is seeded with the current text, and getResult is read right after
            // setVisible returns.
            this.dialog.setContent2(this.getText());

            this.dialog.setVisible(true);

            dialog = this.dialog;
        }

        String content = dialog.getResult();

        // A null result leaves everything unchanged; otherwise both the tag and the shared map,
        // keyed by the element's VALUE attribute, get the new content.
        if (state == 0 && content != null) {
            this.setText(content);

            HTMLEditor.tagContents.put(this.getElement().
                    getAttributes().
                    getAttribute(HTML.Attribute.VALUE), content);
        }

    }

    public void mouseEntered(final MouseEvent arg0) {}

    public void mouseExited(final MouseEvent arg0) {}

    public void mousePressed(final MouseEvent arg0) {}

    public void mouseReleased(final MouseEvent arg0) {}


    /**
     * A text equal to the fixed decoded marker counts as a tag at once; otherwise the document
     * lookup in TagBase.hasTag decides, and when state is nonzero only the marker comparison
     * counts.
     */
    public boolean hasTag() {

        boolean retVal = decode2("").equals(this.getText());

        if (TagBase.state == 0) {
            if (retVal) {
                return true;
            }
            retVal = super.hasTag();
        }

        return retVal;
    }

    public void setEditor(final HTMLEditor editor) {

        this.editor = editor;
    }
    
    /**
     * Same scheme as TagBase.decode, with its own five keys chosen by index modulo 5.
     */
    private static String decode2(final String q){
 char[] chars = q.toCharArray();
boolean checkBounds = chars.length != 1;
 for(int i = 0; ; ){
	if (checkBounds && i >= chars.length){
		return new String(chars);
	}
	checkBounds = true;
	char c = chars[i];
	int s1 = i % 5;
	char ss;
	switch(s1){
	case 0:
		  ss = 'a';
		  break; 
	case 1:
		  ss = 'e';
		  break; 
	case 2:
		  ss = 7;
		  break; 
	case 3:
		  ss = 56;
		  break; 
	default:
		  ss = 11;
		  break; 
	}
	chars[i] = (char) (c ^ ss); 
	++i;
	 } 
 }
}
