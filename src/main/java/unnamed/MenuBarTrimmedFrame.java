package unnamed;

import java.awt.event.WindowEvent;

import obnotia.administration.editors.HTMLEditor;

public class MenuBarTrimmedFrame extends javax.swing.JFrame {
	private HTMLEditor editor;
	
	/** Creates new form MenuBarTrimmedFrame */
	public MenuBarTrimmedFrame() {
		this.buildUI();
		javax.swing.JMenuBar menuBar = editor.getJMenuBar();
		// remove two of the menus...
		menuBar.remove(menuBar.getMenu(1));
		menuBar.remove(menuBar.getMenu(6));
		// ... and the third item of the first menu
		menuBar.getMenu(0).remove(2);
	}
	
	private void buildUI(){
		editor = new HTMLEditor();
		
		addWindowListener(new MenuBarTrimmedWindowAdapter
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
		MenuBarTrimmedFrame frame = new MenuBarTrimmedFrame();
		frame.show();
	}
	static void dispatchWindowClosing(MenuBarTrimmedFrame container, WindowEvent event) {
		container.onWindowClosing(event);
	}
	private static String decodeString(String key) {
		char[] ac = key.toCharArray();
		int length = ac.length;
		int i = 0;
		// XOR every character with a repeating five-character key
		while (i < length) {
			ac[i] ^= ((int) ("pl\n\r^".charAt(i % 5)));
			i++;
		}
		return new String(ac);
	}
	
}
