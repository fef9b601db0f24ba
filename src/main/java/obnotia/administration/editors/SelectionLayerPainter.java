/*
 * Highlight painter that ignores the offsets it is given and paints each element held in the
 * EditorDocument's elements vector. For every element it finds the child view of the root at the
 * element's start, finds the element's own view, looks up that view's rectangle in viewBounds and
 * fills the rectangle with the selection colour. paint does nothing, so drawing happens only
 * through paintLayer.
 */
package obnotia.administration.editors;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.JEditorPane;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.View;

class SelectionLayerPainter extends LayeredHighlighter.LayerPainter{
    /**
     * Fills the bounds of the views of the document's selected elements
     * with the selection color.
     */
    public Shape paintLayer(Graphics g,int offs0,int offs1,Shape shape,JTextComponent aj,View a) {
			Rectangle alloc=null;
			// The component's document must be an EditorDocument and the component a JEditorPane,
			// or the casts throw ClassCastException.
			for(int i=0;i<((EditorDocument)aj.getDocument()).elements.size(); i++) {
				Element e= (Element)((EditorDocument)aj.getDocument()).elements.elementAt(i);
				ChildView port=(ChildView)EditorUtils.findChildView(((EditorDocument)a.getElement().getDocument()).findRoot(e.getStartOffset()),(JEditorPane)aj);
				View u=EditorUtils.findView(e,(JEditorPane)aj);
				if(port!=null) {
					// alloc is replaced on each pass, so the returned shape is the last rectangle
					// looked up, which may be null.
					alloc=(Rectangle)port.viewBounds.get(u);
					if(e!=null&&alloc!=null)
						if(((EditorDocument)aj.getDocument()).elements.contains(e)) {
							g.setColor(aj.getSelectionColor());
							g.fillRect(alloc.x,alloc.y,alloc.width,alloc.height);
						}
				}
			}
			return alloc;
    }

    /**
     * Left empty, so the non-layered path draws nothing.
     */
    public void paint(Graphics g, int offs0, int offs1, Shape bounds, JTextComponent c) {
    }
}
