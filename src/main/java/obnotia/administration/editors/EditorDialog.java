package obnotia.administration.editors;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.JDialog;

/**
 * This is an {@link  JDialog} for the main Print Preview window.
 *
 */
class EditorDialog extends JDialog
{
    private final HTMLEditor editor;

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
