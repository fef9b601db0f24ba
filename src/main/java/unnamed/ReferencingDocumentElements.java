/*
 * Shows an HTMLEditor above a row of four buttons and prints document elements to standard output
 * when those buttons are clicked. Each button has a small listener object that calls back through
 * a static dispatch method into a private click handler, which in turn calls one of the public
 * lookup methods. Those lookup methods all start from the referencer built from the editor in the
 * constructor, so buildUI must run first. One button also registers this frame as a mouse listener
 * on a component found for an element, after which every mouse release there is printed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;

import obnotia.administration.editors.HTMLEditor;
import obnotia.administration.editors.HTMLEditorCustomizationDemo;
import obnotia.administration.editors.lx;

public class ReferencingDocumentElements extends JFrame implements MouseListener{
	private javax.swing.JButton getByIDButton;
	private javax.swing.JPanel contentPanel;
	private javax.swing.JButton addMouseListenerButton;
	private HTMLEditor editor;
	private javax.swing.JButton getByTagButton;
	private javax.swing.JButton printFormElements;
	/**
	 * Package-private and assigned only in the constructor; printFormElements, getElementById,
	 * getElementsByTag and addMouseListenerToElement all start from it.
	 */
	obnotia.a.a.e referencer;
	
	/** Creates new form ReferencingDocumentElements */
	public ReferencingDocumentElements() {
		// buildUI must come first because it assigns editor, which setContent and the referencer
		// constructor below both use; otherwise they would throw NullPointerException.
		this.buildUI();
		editor.setContent(decodeString(""));
		// create the referencer used to access the document elements directly
		referencer = new obnotia.a.a.e(editor);
	}
	
	private void buildUI(){
		editor = new HTMLEditor();
		contentPanel = new javax.swing.JPanel();
		printFormElements = new javax.swing.JButton();
		getByIDButton = new javax.swing.JButton();
		getByTagButton = new javax.swing.JButton();
		addMouseListenerButton = new javax.swing.JButton();
		
		// Closing the window reaches onWindowClosing through this adapter and ends the JVM.
		addWindowListener(new ReferencingDocumentElementsWindowAdapter
		(this));
		
		editor.setRemovedMenuItems("");
		editor.setStatusMessage("");
		editor.setTableItemsStatus(false);
		getContentPane().add(editor, java.awt.BorderLayout.CENTER);
		
		printFormElements.setText(decodeString(""));
		// Each button gets its own listener that wraps this frame and calls the matching static
		// dispatcher.
		printFormElements.addActionListener(new PrintFormElementsListener(this));
		
		contentPanel.add(printFormElements);
		
		getByIDButton.setText(decodeString(""));
		getByIDButton.addActionListener(new GetByIdListener(this));
		
		contentPanel.add(getByIDButton);
		
		getByTagButton.setText(decodeString(""));
		getByTagButton.addActionListener(new GetByTagListener(this));
		
		contentPanel.add(getByTagButton);
		
		addMouseListenerButton.setText(decodeString(""));
		addMouseListenerButton.addActionListener(new AddMouseListenerButtonListener(this));
		
		contentPanel.add(addMouseListenerButton);
		// The editor fills the center and the button panel sits along the bottom edge.
		getContentPane().add(contentPanel, java.awt.BorderLayout.SOUTH);
		
		pack();
		
	}
	
	private void onAddMouseListenerClick (ActionEvent event){
		addMouseListenerToElement();
	}
	
	private void onGetByTagClick (ActionEvent event){
		getElementsByTag();
	}
	
	private void onGetByIdClick (ActionEvent event){
		getElementById();
	}
	
	private void onPrintFormElementsClick (ActionEvent event){
		printFormElements();
	}
	
	private void onWindowClosing (WindowEvent event){
		System.exit(0);
	}
	
	/**
	* Launches the example window.
	*/
	public static void main (String args[]) {
		ReferencingDocumentElements elements = new ReferencingDocumentElements();
		// Location and size are set before show, so the window first appears at (100,100) at 800
		// by 600 instead of at the size pack chose.
		elements.setLocation(100, 100);
		elements.setSize(800, 600);
		elements.show();
	}
	
	/**
	 * Only mouseReleased produces output; this and the other three methods stay empty, so clicks,
	 * presses and hovering print nothing.
	 */
	public void mouseClicked(MouseEvent e) {
		
	}
	
	public void mouseEntered(MouseEvent e) {
		
	}
	
	public void mouseExited(MouseEvent e) {
		
	}
	
	public void mousePressed(MouseEvent e) {
		
	}
	
	public void mouseReleased(MouseEvent e) {
		// Prints the decoded prefix followed by the event's toString, once for each release on any
		// component this frame was added to.
		System.out.println(decodeString("")+e);
	}
	
	/**
	* Prints all form elements of the document.
	*/
	public void printFormElements() {
		// controlFlag is read once here; when it is true, the null check and the [0] replacement
		// are skipped and the loop stops after the first element.
		boolean flag = HTMLEditorCustomizationDemo.controlFlag;
		obnotia.a.a.a[] f = referencer.a().P;
		
		// The else binds to the inner if, so with flag false a null array prints a message and
		// returns, and a non-null one is replaced by P[0].br before printing.
		if (!flag)
			if (f == null){
				System.out.println(decodeString(""));
				return;
			} else
				f = referencer.a().P[0].br;
		// Each element is framed by two decoded lines; with three elements and flag false, the
		// loop prints three such blocks.
		for (int i=0;i<f.length;i++) {
			System.out.println(decodeString(""));
			System.out.print(f[i]);
			System.out.println(decodeString(""));
			if (flag)
				break;
		}
	}
	
	/**
	* Finds an element by its id and outputs it.
	*/
	public void getElementById() {
		obnotia.a.a.a e = referencer.a().c(
		decodeString(""));
		System.out.println(decodeString(""));
		// Exactly one element is printed between two decoded lines; a null result prints as the
		// text null.
		System.out.print(e);
		System.out.println(decodeString(""));
		
	}
	
	/**
	* Finds elements by their tag name and outputs them.
	*/
	public void getElementsByTag() {
		obnotia.a.a.a[] f = referencer.a().e(
		decodeString(""));
		// This is the same printing loop as in printFormElements, but it reads controlFlag again
		// on each pass and stops after the first element when the flag is set.
		for (int i=0;i<f.length;i++) {
			System.out.println(decodeString(""));
			System.out.print(f[i]);
			System.out.println(decodeString(""));
			if (HTMLEditorCustomizationDemo.controlFlag)
				break;
		}
	}
	
	/**
	* Adds a MouseListener to a JComponent which corresponds to DOM element
	*/
	public void addMouseListenerToElement() {
		obnotia.a.a.a f = referencer.a().c(
		decodeString(""));
		JComponent c = lx.a(f, editor);
		System.out.println(decodeString("")+c);
		// The lookup may give null; then only the message followed by null is printed and no
		// listener is added.
		if(c!=null)c.addMouseListener(this);
	}
	/**
	 * These static dispatchers let the listener classes at package level reach the private
	 * on-click handlers without widening their access.
	 */
	static void dispatchWindowClosing(ReferencingDocumentElements container, WindowEvent event) {
		container.onWindowClosing(event);
	}
	
	static void dispatchPrintFormElementsClick(ReferencingDocumentElements container, ActionEvent event) {
		container.onPrintFormElementsClick(event);
	}
	
	static void dispatchGetByIdClick(ReferencingDocumentElements container, ActionEvent event) {
		container.onGetByIdClick(event);
	}
	
	static void dispatchGetByTagClick(ReferencingDocumentElements container, ActionEvent event) {
		container.onGetByTagClick(event);
	}
	
	static void dispatchAddMouseListenerClick(ReferencingDocumentElements container, ActionEvent event) {
		container.onAddMouseListenerClick(event);
	}
	/**
	 * XOR with the same repeating key is its own inverse, so applying decodeString twice returns
	 * the input. Index i uses key character i % 5; for example, index 7 uses the third character.
	 */
	private static String decodeString(String key) {
		char[] ac = key.toCharArray();
		int length = ac.length;
		int i = 0;
		// XOR every character with a repeating five-character key
		while (i < length) {
			ac[i] ^= ((int) ("^\u001C1~q".charAt(i % 5)));
			i++;
		}
		return new String(ac);
	}
	
}
