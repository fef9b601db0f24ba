/*
 * Hosts a pluggable editing component inside a titled panel with OK and Cancel buttons. The
 * component is created by reflection in createComponent, or a PluggableLabel is used instead.
 * Content enters through setContent2, setComponentContent or loadAttributes. It leaves through
 * getResult after OK, or through getEncodedContent, which writes the component's image to a
 * temporary file and joins that file's URL with the URL-encoded content into one string. The
 * cancelled flag, set by Cancel or by closing the window, makes getEncodedContent return null.
 * Each method that touches the component casts it to PluggableComponent.
 */
package obnotia.administration.editors;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;

import obnotia.common.PluggableComponent;
import obnotia.common.PluggableLabel;

public class ComponentEditorDialog extends JDialog {

	/**
	 * Content captured by OK; it is null after Cancel, after closing the window, or after
	 * setContent2.
	 */
	String result;
	/**
	 * Set by createComponent on failure; with flag 0, OK then returns without closing the dialog.
	 */
	boolean loadFailed = false;

	/**
	 * Written by saveImage, and its URL is embedded by getEncodedContent.
	 */
	File imageFile;
	File mathFile;

	AttributeSet attributes;
	boolean cancelled = false;
	Component component;
	HTMLEditor editor;
	private JPanel componentPanel;
	private JPanel buttonPanel;
	private JButton okButton;
	private JButton cancelButton;

	/**
	 * initComponents must run before createComponent, because createComponent adds the component
	 * into componentPanel.
	 */
	public ComponentEditorDialog(Frame parent, boolean modal) {super(parent, modal);initComponents();createComponent();
	}

	public ComponentEditorDialog(Dialog parent, boolean modal) {super(parent, modal);initComponents();createComponent();
	}

	public ComponentEditorDialog(Frame parent, boolean modal, HTMLEditor ed) {super(parent, modal);editor = ed;initComponents();createComponent();
	}

	public ComponentEditorDialog(Dialog parent, boolean modal, HTMLEditor ed) {super(parent, modal);editor = ed;initComponents();createComponent();
	}

	private void initComponents() {
		componentPanel = new JPanel();
		buttonPanel = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();

		setTitle(xorDecode(""));
		addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e) {
				ComponentEditorDialog.forwardWindowClosing(ComponentEditorDialog.this, e);
			}

		});

		componentPanel.setLayout(new BorderLayout());

		componentPanel.setBorder(new TitledBorder(xorDecode("")));
		getContentPane().add(componentPanel, BorderLayout.CENTER);

		okButton.setText(xorDecode(""));
		okButton.setPreferredSize(new Dimension(100, 26));
		okButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				ComponentEditorDialog.forwardOk(ComponentEditorDialog.this, e);
			}

		});

		buttonPanel.add(okButton);

		cancelButton.setText(xorDecode(""));
		cancelButton.setPreferredSize(new Dimension(100, 26));
		cancelButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				ComponentEditorDialog.forwardCancel(ComponentEditorDialog.this, e);
			}

		});

		buttonPanel.add(cancelButton);

		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		pack();
	}

	/**
	 * dispose alone also hides the window, which releases a caller blocked on a modal show.
	 */
	private void onCancel(ActionEvent e) {
		cancelled = true;

		result = null;

		dispose();

		cancelled = true;
	}

	/**
	 * With flag 0, reads the component's content into result before closing. With any other flag
	 * value, result keeps whatever it held before.
	 */
	private void onOk(ActionEvent e) {
		cancelled = false;
		ComponentEditorDialog x;

		x = this;
		if (EditorUtils.flag == 0) {

			if (x.loadFailed)
				return;
			result = (String) ((PluggableComponent) component).getContent();
			x = this;
		}

		x.dispose();
	}

	private void onWindowClosing(WindowEvent e) {
		cancelled = true;
		result = null;
		setVisible(false);
		dispose();
	}

	public static void main(String args[]) {
	}

	/**
	 * Returns a fixed prefix, the image file URL, a fixed separator, the encoded content and a
	 * fixed suffix. URLEncoder.encode uses the platform default charset, so "a b" becomes "a+b".
	 * With flag 0, a cancelled dialog or a failing getContent yields null. Any later failure,
	 * including one in saveImage, is printed and also yields null.
	 */
	public String getEncodedContent() {
		Object x;

		x = this;
		if (EditorUtils.flag == 0) {
			if (((ComponentEditorDialog) x).cancelled)
				return null;
			try {
				x = ((PluggableComponent) component).getContent();
			}
			catch (Throwable error) {
				error.printStackTrace();
				return null;
			}
		}

		try {
			String s;
			s = (String) x;
			saveImage();
			String fileName = imageFile.toURL().toString();
			return xorDecode("") + fileName +
					xorDecode("") + URLEncoder.encode(s) +
					xorDecode("");
		}
		catch (Throwable error) {
			error.printStackTrace();
		}
		return null;
	}

	/**
	 * The image must be a BufferedImage. When the system property read below exists and starts
	 * with the tested prefix, the JPEGCodec encoder writes the file. Otherwise ImageIO writes the
	 * named format, and JPEG is used when ImageIO returns false.
	 */
	public void saveImage() throws Exception {
		int i = EditorUtils.flag;
		Image image = ((PluggableComponent) component).getImage();
		short width = (short) image.getWidth(null);
		short height = (short) image.getHeight(null);
		// Files.createTempFile also takes a prefix shorter than three characters
		imageFile = Files.createTempFile(xorDecode(""), xorDecode("")).toFile();
		// Marked for deletion before writing, so the file is removed at JVM exit even if encoding
		// throws.
		imageFile.deleteOnExit();
		FileOutputStream fos = new FileOutputStream(imageFile);
		BufferedOutputStream bos = new BufferedOutputStream(fos);

		String javaVersion = null;
		try {
			javaVersion = System.getProperty(xorDecode(""));
		}
		catch (IllegalArgumentException unreadable) {
			// a property that cannot be read counts as unset
		}
		if (i == 0)
			if (javaVersion != null) {
				boolean isNew = (javaVersion.startsWith(xorDecode("")));
				if (i == 0)
					if (isNew) {
						JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(bos);
						encoder.encode((BufferedImage) image);
						// Closing the buffered stream also closes fos and flushes pending bytes,
						// which is why this path can return early.
						bos.close();

						if (i == 0)
							return;
					}
				if (!ImageIO.write((BufferedImage) image, xorDecode(""), bos))
					JPEGCodec.createJPEGEncoder(bos).encode((BufferedImage) image);
			}
			else

				// without an ImageIO writer for the format, the image is written as JPEG
				if (!ImageIO.write((BufferedImage) image, xorDecode(""), bos))
					JPEGCodec.createJPEGEncoder(bos).encode((BufferedImage) image);
		// bos must be flushed before fos is closed, because closing fos does not push out bytes
		// still held in bos's buffer.
		bos.flush();
		fos.close();
	}

	/**
	 * Writes the content as bytes in the platform default charset to a temporary file that is
	 * deleted at JVM exit.
	 */
	public void saveMathMLFile() throws Exception {
		String mathml = (String) ((PluggableComponent) component).getContent();
		mathFile = Files.createTempFile(xorDecode(""), xorDecode("")).toFile();
		mathFile.deleteOnExit();
		FileOutputStream fos = new FileOutputStream(mathFile);
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		bos.write(mathml.getBytes());
		bos.close();
	}

	/**
	 * With flag 0, a missing editor makes this a no-op.
	 */
	public void sendToEditor(String content) {
		HTMLEditor x;

		x = editor;
		if (EditorUtils.flag == 0) {
			if (x == null)
				return;
			x = editor;
		}

		x.insertContent(content);
	}

	public void setEditor(HTMLEditor ed) {
		editor = ed;
	}

	/**
	 * URL-decodes one attribute, which reverses the encoding in getEncodedContent ("a+b" becomes
	 * "a b"), and loads it into the component. If the attribute is absent, the component keeps its
	 * current content.
	 */
	public void loadAttributes(AttributeSet a) {
		if (a.getAttribute(xorDecode("")) != null) {
			((PluggableComponent) component).setContent(URLDecoder.decode((String) a.getAttribute(xorDecode(""))));
		}
	}

	public void setComponentContent(String content) {
		((PluggableComponent) component).setContent(content);
	}

	/**
	 * Resets result and cancelled so a reused dialog does not report the previous session.
	 */
	public void setContent2(String content) {
		result = null;
		cancelled = false;
		setComponentContent(content);
	}

	public String getResult() {
		return result;
	}

	/**
	 * Class.forName(...).newInstance() needs a public no-argument constructor. Any failure other
	 * than the missing class sets loadFailed and shows an error message dialog.
	 */
	public void createComponent() {
		try {
			try {
				component = (Component) Class.forName(xorDecode("")).newInstance();
			}
			catch (ClassNotFoundException notLoaded) {
				// the pluggable editor is not on the class path: a PluggableLabel holds the content, as in TagComponent
				component = new PluggableLabel(xorDecode(""));
			}
			((PluggableComponent) component).setMainMenuVisible(false);
			componentPanel.add(component, BorderLayout.CENTER);
		}
		catch (Throwable x) {
			x.printStackTrace();
			loadFailed = true;
			JOptionPane.showMessageDialog(null, xorDecode("") + x.getMessage(), xorDecode(""), JOptionPane.ERROR_MESSAGE);
		}

	}

	public void setSize(int width, int height) {
		super.setSize((int) (width * EditorUtils.scaleFactor), (int) (height * EditorUtils.scaleFactor));
	}

	/**
	 * On show, sizes the dialog to 700 by 470 before scaling, then centres it. Because of
	 * Math.abs, a dialog wider than its parent is shifted right by half the difference: a parent
	 * 600 wide and a dialog 700 wide give |300 - 350| = 50 pixels right of the parent's x.
	 */
	public void setVisible(boolean f) {
		if (f) {
			setSize(700, 470);
			setLocation((int) (getParent().getLocationOnScreen().x +
					Math.abs(getParent().getBounds().getWidth() / 2 -
							getBounds().getWidth() / 2)),
					(int) (getParent().getLocationOnScreen().y +
							Math.abs(getParent().getBounds().getHeight() / 2 -
									getBounds().getHeight() / 2)));
		}

		super.setVisible(f);
	}

	static void forwardWindowClosing(ComponentEditorDialog x, WindowEvent e) {
		x.onWindowClosing(e);
	}

	static void forwardOk(ComponentEditorDialog x, ActionEvent e) {
		x.onOk(e);
	}

	static void forwardCancel(ComponentEditorDialog x, ActionEvent e) {
		x.onCancel(e);
	}

	// XOR-decodes a string with a repeating five-value key
	private static String xorDecode(String s)
	{
		// Each char is XORed with one of five keys chosen by its index modulo 5.
		char[] chars = s.toCharArray();
		int length = chars.length;
		int index = 0;
		while (index < length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 7;
					break;
				case 1:
					key = 112;
					break;
				case 2:
					key = 60;
					break;
				case 3:
					key = 89;
					break;
				default:
					key = 38;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars);
	}
}
