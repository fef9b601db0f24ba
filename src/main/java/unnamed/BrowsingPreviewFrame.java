package unnamed;

import java.awt.event.WindowEvent;

import obnotia.administration.editors.HTMLEditor;

public class BrowsingPreviewFrame extends javax.swing.JFrame {
	private HTMLEditor editor;
	
	/** Creates new form BrowsingPreviewFrame */
	public BrowsingPreviewFrame() {
		buildUI();
		editor.setBrowsingInPreviewEnabled(true);
		editor.setVisualEditorFollowsPreview(true);
	}
	
	private void buildUI(){
		editor = new HTMLEditor();
		
		addWindowListener(new BrowsingPreviewWindowAdapter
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
		BrowsingPreviewFrame frame = new BrowsingPreviewFrame();
		frame.show();
		frame.setLocation(100, 100);
		frame.setSize(800, 600);
	}
	static void dispatchWindowClosing(BrowsingPreviewFrame container, WindowEvent event) {
		container.onWindowClosing(event);
	}
	private static String decodeString(String key) {
		char[] ac = key.toCharArray();
		int length = ac.length;
		int i = 0;
		// XOR every character with a repeating five-character key
		while (i < length) {
			ac[i] ^= ((int) ("j\u0019\u000Ep@".charAt(i % 5)));
			i++;
		}
		return new String(ac);
	}
	
}
