/*
 * Extends the Swing file chooser with a preview accessory, three swappable extension filters and
 * dialog sizing tied to an editor's UI scale. The constructor records the preferred size, and
 * addNotify restores it each time the chooser is shown. createDialog compares the editor's scale
 * with the last one applied. A new scale is propagated through the dialog and remembered; an
 * unchanged one only resizes the dialog. Both branches then center the dialog on its parent.
 */
package obnotia.administration.editors.filechooser;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import obnotia.administration.editors.HTMLEditor;
import obnotia.administration.editors.ObnotiaUtilities;

public class CustomFileChooser extends JFileChooser {
	Dimension original_dimension;
	/**
	 * Starts at 0, so the first dialog created with any nonzero scale takes the propagation
	 * branch.
	 */
	float currentScale;
	public HTMLEditor htmlPanel;

	public CustomFileChooser() {
		super();

		setAccessory(new FilePreview(this));
		// Captured after the accessory is added, so the stored size already includes the preview's
		// width.
		original_dimension = this.getPreferredSize();
	}

	public void addNotify() {
		setPreferredSize(original_dimension);
		super.addNotify();
	}

	protected JDialog createDialog(Component parent) throws HeadlessException {
		JDialog myDialog = super.createDialog(parent);
		if (htmlPanel != null && htmlPanel.isScaleForUIElementsSet() && currentScale != htmlPanel.getScaleForUIElements()) {
			ObnotiaUtilities.propagateCustomScaledDialog(myDialog, htmlPanel.getScaleForUIElements(), htmlPanel);
			// Centers the dialog on its parent. For example, a parent at x=100 that is 800 wide
			// and a dialog 400 wide give 100 + 400 - 200 = 300.
			myDialog.setLocation((int)(myDialog.getParent().getLocationOnScreen().x + myDialog.getParent().getBounds().getWidth()/2 - myDialog.getBounds().getWidth()/2), (int)(myDialog.getParent().getLocationOnScreen().y + myDialog.getParent().getBounds().getHeight()/2 - myDialog.getBounds().getHeight()/2));
			currentScale = htmlPanel.getScaleForUIElements();
		} else if (htmlPanel != null && htmlPanel.isScaleForUIElementsSet() && currentScale == htmlPanel.getScaleForUIElements()) {
			// Scales the preferred size directly. For example, 500x400 at scale 1.5 becomes
			// 750x600.
			myDialog.setSize((int)(myDialog.getPreferredSize().width * htmlPanel.getScaleForUIElements()), (int)(myDialog.getPreferredSize().height * htmlPanel.getScaleForUIElements()));
			myDialog.setLocation((int)(myDialog.getParent().getLocationOnScreen().x + myDialog.getParent().getBounds().getWidth()/2 - myDialog.getBounds().getWidth()/2), (int)(myDialog.getParent().getLocationOnScreen().y + myDialog.getParent().getBounds().getHeight()/2 - myDialog.getBounds().getHeight()/2));
		}

		return myDialog;

	}

	public void setImageFilter() {
		// Clears the choosable filters first, so the previously set custom filter is not kept
		// alongside the new one.
		resetFilter();
		setFileFilter(new ImageFilter());
	}

	public void setTextFilter() {
		resetFilter();
		setFileFilter(new TextFilter());
	}
	
	public void setDocxFilter() {
		resetFilter();
		setFileFilter(new DocxFilter());
	}

	public void resetFilter() {
		resetChoosableFileFilters();
	}

	/**
	 * Returns the lowercased text after the last dot, so "Photo.JPG" gives "jpg". Returns null
	 * when there is no dot, when the dot is the first character (".profile"), or when it is the
	 * last.
	 */
	public String getExtension(File f) {
		String ext = null;
		String fileName = f.getName();
		int dotIndex = fileName.lastIndexOf('.');

		if (dotIndex > 0 && dotIndex < fileName.length() - 1) {
			ext = fileName.substring(dotIndex + 1).toLowerCase();
		}
		return ext;
	}

	class ImageFilter extends FileFilter {

		public boolean accept(File f) {
			// Directories are accepted so the user can still browse into folders.
			if (f.isDirectory())
				return true;

			String extension = getExtension(f);
			if (extension != null) {
				if (extension.equals("tiff") || extension.equals("tif")
						|| extension.equals("gif") || extension.equals("jpeg")
						|| extension.equals("jpg") || extension.equals("bmp")
						|| extension.equals("png")) {
					return true;
				} else {
					return false;
				}
			}

			return false;
		}

		public String getDescription() {
			return "*.gif; *.jpeg; *.jpg; *.png; *.tiff; *.tif; *.bmp";
		}
	}

	class TextFilter extends FileFilter {

		public boolean accept(File f) {
			if (f.isDirectory())
				return true;

			String extension = getExtension(f);
			if (extension != null) {
				// The php and asp checks use prefix matching, so extensions such as "php5" or
				// "aspx" also pass.
				if (extension.equals("htm") || extension.equals("html")
						|| extension.equals("shtml")
						|| extension.equals("shtm") || extension.equals("txt")
						|| extension.equals("rtf") || extension.equals("docx")
						|| extension.equals("xml")
						|| extension.equals("css") || extension.equals("xhtml")
						|| extension.startsWith("php")
						|| extension.equals("js") || extension.equals("jsp")
						|| extension.equals("java") || extension.equals("cfm")
						|| extension.startsWith("asp")) {

					return true;
				} else {
					return false;
				}
			}

			return false;
		}

		public String getDescription() {
			return "*.htm; *.html; *.txt; *.rtf; *.docx; *.xml;";
		}
	}
	
	class DocxFilter extends FileFilter {

		public boolean accept(File f) {
			if (f.isDirectory())
				return true;

			String extension = getExtension(f);
			if (extension != null) {
				if (extension.equals("docx")) {

					return true;
				} else {
					return false;
				}
			}

			return false;
		}

		public String getDescription() {
			return "*.docx";
		}
	}
}
