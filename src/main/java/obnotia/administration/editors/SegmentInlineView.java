/*
 * Inline view that shows a fixed string given at construction instead of its element's document
 * text. Its offsets run from 0 to the string's length, getText hands out one reused Segment, the
 * view never breaks, and it paints in a foreground colour taken from the parent's attributes and
 * cached.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.GlyphView;
import javax.swing.text.Segment;
import javax.swing.text.StyledDocument;
import javax.swing.text.View;
import javax.swing.text.html.InlineView;

class SegmentInlineView extends InlineView {
	SegmentInlineView(EditorImageView owner,Element en,String src) {
		super(en);
		setText(src);
		context=owner;
	}

	public void setText(String s) {
		// The segment wraps a new copy of the string's characters and covers the whole string, so
		// later getText calls address offsets 0 to its length.
		text=new Segment(s.toCharArray(),0,s.length());
	}

	public void paint(Graphics g,Shape a) {
		GlyphView.GlyphPainter gp=this.getGlyphPainter();
		if(gp!=null) {
			g.setColor(getForeground());
			gp.paint(this,g,a,getStartOffset(),getEndOffset());
		}
	}

	//InlineView
	public Segment getText(int p0,int p1) {
		// Only a negative start or an end past the array is rejected. The same Segment object is
		// returned on every call with its offset and count changed, so a caller must finish with
		// it before calling again.
		if(p0<0||p1>text.array.length)
			throw new RuntimeException(decodeString(""));
		text.offset=p0;
		text.count=p1-p0;
		return text;
	}

	/**
	 * Offsets are measured in the supplied string, not in the document, so painting covers all of
	 * it.
	 */
	public int getStartOffset() {return 0;}
	public int getEndOffset() {return text.array.length;}

	/**
	 * Returning the view itself means the string is never split across lines.
	 */
	public View breakView(int axis,int p0,float pos,float len) {
		return this;
	}
	public Color getForeground() {
		// The colour is looked up once and cached. While the parent is missing or the document is
		// not a StyledDocument it stays null and the lookup runs again on the next call.
		if(foreground==null) {
			View p=getParent();
			if(p!=null) {
				Document d=this.getDocument();
				AttributeSet atts=p.getAttributes();
				if(atts!=null&&d instanceof StyledDocument)
					foreground=((StyledDocument)d).getForeground(atts);
			}
		}
		return foreground;
	}
	private final EditorImageView context;
	private Segment text;
	private Color foreground;
	private static String decodeString(String s) {
	char[] enryption={0x50,0x65,0x09,0x33,68}, original=s.toCharArray();
	for(int j=0;j<original.length;j++) {
	   original[j]^=enryption[j%5];
	}
	return new String(original);
	}
}
