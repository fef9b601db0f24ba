package unnamed;

import java.awt.Color;
import java.awt.event.WindowEvent;

import obnotia.administration.editors.HTMLEditor;
import obnotia.administration.editors.HTMLEditorCustomizationDemo;

public class TransparencyExample extends javax.swing.JFrame {
	private javax.swing.JInternalFrame upperFrame;
	private javax.swing.JDesktopPane desktopPane;
	private javax.swing.JInternalFrame lowerFrame;
	
	/** Creates new form TransparencyExample */
	public TransparencyExample() {
		super();
		boolean flag = HTMLEditorCustomizationDemo.controlFlag;
		buildUI();
		setSize(800,600);
		HTMLEditor transparentEditor = new HTMLEditor();
		HTMLEditor transparentEditor2 = new HTMLEditor();
		lowerFrame.setSize(400,400);
		upperFrame.setSize(400,400);
		transparentEditor.setSourceEditorVisible(false);
		transparentEditor.setPreviewVisible(false);
		transparentEditor.setEditorTransparent(true);
		((javax.swing.JScrollPane)transparentEditor.getInternalJEditorPane().getParent().getParent()).setBorder(null);
		transparentEditor2.setSourceEditorVisible(false);
		transparentEditor2.setPreviewVisible(false);
		transparentEditor2.setEditorTransparent(true);
		
		lowerFrame.setOpaque(false);
		((javax.swing.JComponent)lowerFrame.getContentPane()).setOpaque(false);
		upperFrame.setOpaque(false);
		((javax.swing.JComponent)upperFrame.getContentPane()).setOpaque(false);
		
		lowerFrame.getContentPane().add(transparentEditor);
		upperFrame.getContentPane().add(transparentEditor2);
		desktopPane.setBackground(Color.lightGray.brighter());
		setTitle(decodeString(""));
		if (HTMLEditor.gX != 0)
			HTMLEditorCustomizationDemo.controlFlag = !flag;
	}
	
	private void buildUI(){
		desktopPane = new javax.swing.JDesktopPane();
		lowerFrame = new javax.swing.JInternalFrame();
		upperFrame = new javax.swing.JInternalFrame();
		
		addWindowListener(new TransparencyWindowAdapter
		(this));
		
		lowerFrame.setResizable(true);
		lowerFrame.setVisible(true);
		lowerFrame.setBounds(90, 130, 270, 140);
		desktopPane.add(lowerFrame, javax.swing.JLayeredPane.DEFAULT_LAYER);
		
		upperFrame.setResizable(true);
		upperFrame.setVisible(true);
		upperFrame.setBounds(20, 10, 290, 130);
		desktopPane.add(upperFrame, javax.swing.JLayeredPane.DEFAULT_LAYER);
		getContentPane().add(desktopPane, java.awt.BorderLayout.CENTER);
		
		pack();
		
	}
	
	private void onWindowClosing (WindowEvent event){
		System.exit(0);
	}
	
	/**
	* Launches the example window.
	*/
	public static void main (String args[]) {
		try {
			javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
		} catch (Exception F) {
			/** Can't set look and feel, OK to ignore */;
		}
		new TransparencyExample().show();
	}
	static void dispatchWindowClosing(TransparencyExample container, WindowEvent event) {
		container.onWindowClosing(event);
	}
	private static String decodeString(String key) {
		char[] ac = key.toCharArray();
		int length = ac.length;
		int i = 0;
		// XOR every character with a repeating five-character key
		while (i < length) {
			ac[i] ^= ((int) ("\u0015\u0002\u0015k\u0010".charAt(i % 5)));
			i++;
		}
		return new String(ac);
	}
	
}
