package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;

import obnotia.administration.printing.PagePrinter;

/**
 * This is an {@link  JDialog} for the main Print Preview window.
 *
 */
class EditorDialog extends JDialog
{
    private final HTMLEditor editor;
    /** Width of the page thumbnails. */
    private static final int THUMBNAIL_WIDTH = 150;
    /** The list of page thumbnails; selecting one shows that page at full size. */
    JList pageList;

    /**
     * Creates an <code>EditorDialog</code> with the specified owning frame
     * and title.
     *
     * @param owner the frame owning this dialog
     * @param title the title of the dialog
     * @param modal if true, create a modal dialog otherwise a modeless dialog
     */
    public EditorDialog(HTMLEditor editor,Frame owner,String title,boolean modal)
    {
        super(owner, title, modal);
        this.editor=editor;
    }

    /**
     * Creates an <code>EditorDialog</code> with the specified owning dialog
     * and title.
     *
     * @param owner the dialog owning this dialog
     * @param title the title of the dialog
     * @param modal if true, create a modal dialog otherwise a modeless dialog
     */
    public EditorDialog(HTMLEditor editor,Dialog owner,String title,boolean modal)
    {
        super(owner, title, modal);
        this.editor=editor;
    }

    /**
     * Fills the window with the pages of the printer: their thumbnails in a list on the left,
     * the selected page (the first one at the start) at full size on the right.
     */
    void setPagePrinter(PagePrinter printer)
    {
        PageFormat pf=printer.getPageFormat();
        int count=printer.getPageCount(pf);
        double scale=THUMBNAIL_WIDTH/pf.getWidth();
        Vector thumbnails=new Vector();
        for(int i=0;i<count;i++)
        {
            BufferedImage img=new BufferedImage(THUMBNAIL_WIDTH,(int)(pf.getHeight()*scale),BufferedImage.TYPE_INT_RGB);
            Graphics2D g=img.createGraphics();
            g.setColor(Color.white);
            g.fillRect(0,0,img.getWidth(),img.getHeight());
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.scale(scale,scale);
            printer.print(g,pf,i);
            g.dispose();
            thumbnails.addElement(img);
        }
        printer.endPreview();
        PagePreviewButton pages=new PagePreviewButton(editor,printer);
        pages.iconLabel=new JLabel();
        pageList=new JList(thumbnails);
        pageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        pageList.setCellRenderer(pages);
        pageList.addListSelectionListener(pages);
        JScrollPane pageView=new JScrollPane(pages.iconLabel);
        pageView.getViewport().setBackground(Color.gray);
        getContentPane().removeAll();
        getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,new JScrollPane(pageList,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER),pageView));
        pageList.setSelectedIndex(0);
    }

    @Override
    public void dispose()
    {
       editor.printPreviewBounds=getBounds();
       super.dispose();
    }

    /**
     * Overrides super to resize and place the dialog in the center of its parent.
     */
    @Override
    @SuppressWarnings("deprecation")
	public void setVisible(boolean show)
    {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        int sizeX=800;
        int sizeY=600;
        boolean b=false;
        try
        {
            Dimension sDim = Toolkit.getDefaultToolkit().getScreenSize();
            sizeX = (int)(sDim.width* .8);
            sizeY = (int)(sDim.height* .8);
            b=true;
        }
        catch(Throwable e)
        {
        }
        Dimension pDim=editor.getDefaultPrintPreviewDimension();
        if(EditorUtils.flag==0)
        {
	        if (pDim!= null) 
	        {
	            sizeX = editor.getDefaultPrintPreviewDimension().width;
	            sizeY = editor.getDefaultPrintPreviewDimension().height;
	        }
        }
        else
        {
           sizeY = pDim.height;
        }
        if (show) 
        {
            if(EditorUtils.flag==0)
            {
                if(editor.printPreviewBounds==null)
                {
		            setSize(sizeX, sizeY);
		            int x=(int) (getParent().getLocationOnScreen().x +
		                getParent().getBounds().getWidth() / 2 -
		                getBounds().getWidth() / 2);
		            int y=(int) (getParent().getLocationOnScreen().y +
		                getParent().getBounds().getHeight() / 2 -
		                getBounds().getHeight() / 2);
            	    if(EditorUtils.flag==0)
                    {
		        	    if(b)
		        	    {
		        	        x = (Toolkit.getDefaultToolkit().getScreenSize().width - sizeX) / 2;
		        	        y = (Toolkit.getDefaultToolkit().getScreenSize().height - sizeY) / 2;
					    }
					    setLocation(x,y);
                   }
		            super.setVisible(show);
		            return;
                }                
            }
            setBounds(editor.printPreviewBounds);
            if(EditorUtils.flag!=0)
            {
                editor.printPreviewBounds=getBounds();
            }            
        }
        else
        {
            editor.printPreviewBounds=getBounds();
        }
        super.setVisible(show);
    }
}
