/*
 * Draws a one-pixel Swing bevel border whose colours are either fixed at construction or, when
 * unset and EditorUtils.flag is 0, derived from the painted component's background. paintBorder
 * picks the raised or lowered painter from bevelType, and each painter takes its line colours from
 * the component-aware getters. Insets stay at two pixels per side for every bevel type.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.BevelBorder;

public class ColorBevelBorder extends BevelBorder {
	public ColorBevelBorder(int type) {
		super(type);
	}

	/**
	 * Derives four colours from two: the outer highlight is one step brighter than highlight, and
	 * the inner shadow is one step brighter than shadow.
	 */
	public ColorBevelBorder(int type, Color highlight, Color shadow) {
		super(type, highlight.brighter(), highlight, shadow, shadow.brighter());
	}

	public ColorBevelBorder(int type, Color highlightOuterColor,
			Color highlightInnerColor, Color shadowOuterColor,
			Color shadowInnerColor) {
		super(type, highlightOuterColor, highlightInnerColor,
				shadowOuterColor, shadowInnerColor);
	}

	public void paintBorder(Component component, Graphics graphics, int x,
			int y, int width, int height) {
		// Type 0 is BevelBorder.RAISED and 1 is LOWERED. The raised bevel is painted only while
		// EditorUtils.flag is 0, and any other type paints nothing.
		if (EditorUtils.flag == 0 && bevelType == 0)
			paintRaisedBevel(component, graphics, x, y, width, height);
		else if (bevelType == 1)
			paintLoweredBevel(component, graphics, x, y, width, height);
	}

	public Insets getBorderInsets(Component component) {
		return new Insets(2, 2, 2, 2);
	}

	public Insets getBorderInsets(Component component, Insets insets) {
		insets.bottom = 2;
		insets.right = 2;
		insets.top = 2;
		insets.left = 2;
		return insets;
	}

	/**
	 * With EditorUtils.flag at 0, a set colour is returned as is, and an unset one becomes the
	 * background brightened twice. The other three getters follow the same pattern: brighten once,
	 * darken once, or darken twice.
	 */
	public Color getHighlightOuterColor(Component component) {
		Color color = getHighlightOuterColor();
		if (EditorUtils.flag == 0) {
			if (color != null)
				return color;
			color = component.getBackground().brighter();
		}
		return color.brighter();
	}

	public Color getHighlightInnerColor(Component component) {
		Color color = getHighlightInnerColor();
		if (EditorUtils.flag == 0) {
			if (color != null)
				return color;
			color = component.getBackground();
		}
		return color.brighter();
	}

	public Color getShadowInnerColor(Component component) {
		Color color = getShadowInnerColor();
		if (EditorUtils.flag == 0) {
			if (color != null)
				return color;
			color = component.getBackground();
		}
		return color.darker();
	}

	public Color getShadowOuterColor(Component component) {
		Color color = getShadowOuterColor();
		if (EditorUtils.flag == 0) {
			if (color != null)
				return color;
			color = component.getBackground().darker();
		}
		return color.darker();
	}

	public Color getHighlightOuterColor() {
		return highlightOuter;
	}

	public Color getHighlightInnerColor() {
		return highlightInner;
	}

	public Color getShadowInnerColor() {
		return shadowInner;
	}

	public Color getShadowOuterColor() {
		return shadowOuter;
	}

	public int getBevelType() {
		return bevelType;
	}

	public boolean isBorderOpaque() {
		return true;
	}

	protected void paintRaisedBevel(Component component, Graphics graphics,
			int x, int y, int width, int height) {
		Color color = graphics.getColor();
		int h = height;
		int w = width;
		// Translating lets the lines use local coordinates, and both the translation and the saved
		// colour are undone afterwards, so the caller's Graphics is left as found. For width 10
		// and height 5, the highlight draws (0,0)-(0,3) and (1,0)-(8,0), and the shadow draws
		// (0,4)-(9,4) and (9,0)-(9,3).
		graphics.translate(x, y);
		graphics.setColor(getHighlightOuterColor(component));
		graphics.drawLine(0, 0, 0, h - 2);
		graphics.drawLine(1, 0, w - 2, 0);
		graphics.setColor(getShadowOuterColor(component));
		graphics.drawLine(0, h - 1, w - 1, h - 1);
		graphics.drawLine(w - 1, 0, w - 1, h - 2);
		graphics.translate(-x, -y);
		graphics.setColor(color);
	}

	protected void paintLoweredBevel(Component component, Graphics graphics,
			int x, int y, int width, int height) {
		Color color = graphics.getColor();
		int h = height;
		int w = width;
		graphics.translate(x, y);
		// The lowered bevel swaps the roles: the inner shadow takes the left and top edges, and
		// the outer highlight takes the bottom and right.
		graphics.setColor(getShadowInnerColor(component));
		graphics.drawLine(0, 0, 0, h - 1);
		graphics.drawLine(1, 0, w - 1, 0);
		graphics.setColor(getHighlightOuterColor(component));
		graphics.drawLine(1, h - 1, w - 1, h - 1);
		graphics.drawLine(w - 1, 1, w - 1, h - 2);
		graphics.translate(-x, -y);
		graphics.setColor(color);
	}
}
