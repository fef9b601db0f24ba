package unnamed;

import java.awt.event.WindowEvent;

import obnotia.administration.editors.HTMLEditor;

public class RemovedMenusFrame extends javax.swing.JFrame {
	private HTMLEditor editor;
	
	/** Creates new form RemovedMenusFrame */
	public RemovedMenusFrame() {
		this.buildUI();
	}
	
	private void buildUI(){
		editor = new HTMLEditor();
		// and remove some of its menu  items
		editor.setRemovedMenuItems(decodeString(""));
		editor.setRemovedMenus(decodeString(""));
		editor.setRemovedToolbarItems(decodeString(""));
		
		addWindowListener(new RemovedMenusWindowAdapter
		(this));
		getContentPane().add(editor, java.awt.BorderLayout.CENTER);
		
		pack();
		
	}
	
	private void onWindowClosing (WindowEvent event){
		System.exit(0);
	}
	
	/**
	* Launches the example window.
	*/
	public static void main (String args[]) {
		RemovedMenusFrame frame = new RemovedMenusFrame();
		frame.show();
	}
	static void dispatchWindowClosing(RemovedMenusFrame container, WindowEvent event) {
		container.onWindowClosing(event);
	}
	private static String decodeString(String key) {
		char[] ac = key.toCharArray();
		int length = ac.length;
		int i = 0;
		// XOR every character with a repeating five-character key
		while (i < length) {
			ac[i] ^= ((int) ("\u0018\u007F~i\u000E".charAt(i % 5)));
			i++;
		}
		return new String(ac);
	}
	
}
