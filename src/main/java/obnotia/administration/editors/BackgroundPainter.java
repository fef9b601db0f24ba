/*
 * Paints the background of an HTML text view: a fill color, an optional image that is placed,
 * scaled and tiled by CSS-style rules, rounded corners and box shadows. The constructor reads the
 * background shorthand and the background-color attribute into the text fields, turns the color
 * text into backgroundColor, and loads any image into icon through a static cache shared by every
 * painter. paintBackground redraws on each call: it re-parses the shorthand, works out corner
 * radii, draws the shadow, then the fill, and draws the image last. paintBackgroundFallback draws
 * the same color and image on a plain rectangle. When the image source object changes between
 * paints, icon and tile are dropped and loaded again.
 */
package obnotia.administration.editors;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

public class BackgroundPainter
{
	/**
	 * Position-like tokens from the shorthand, joined by single spaces; when not empty they
	 * replace the background-position attribute in paintBackground.
	 */
	String				attributeText;
	/**
	 * Repeat keyword from the shorthand, lower-cased; when set it wins over the background-repeat
	 * attribute in paintBackground.
	 */
	String				repeatMode;
	String				boxText;
	/**
	 * Color text still to be resolved: first taken from the shorthand, then overwritten by
	 * background-color when that attribute exists.
	 */
	String				colorText;
	/**
	 * Image reference cut out of the shorthand, closing mark included; when not empty,
	 * getImageSource reports it as the source.
	 */
	String				imageUrl;
	String				attachmentMode;

	/**
	 * View whose element and container decide clipping for the body element, and whose editor may
	 * turn image loading off.
	 */
	View view;

	/**
	 * Attributes given to the constructor, assigned only after the image has loaded; the paint
	 * methods and getImageSource read repeat, position, size and image source from them.
	 */
	AttributeSet			attributes;
	/**
	 * Style sheet whose base URL resolves relative image locations.
	 */
	StyleSheet		   styleSheet;

	// background color
	public Color			backgroundColor;

	// background image
	ImageIcon				icon;
	/**
	 * Holds a scaled or pre-tiled copy of the icon. A non-null tile also stops pre-tiling from
	 * running again, until a source change clears it.
	 */
	BufferedImage			tile;
	/**
	 * Source last passed to loadImage; compared by reference with getImageSource to detect a
	 * changed image.
	 */
	Object				  lastSource;

	// images already loaded, keyed by their source
	static Hashtable		imageCache = new Hashtable();

	/**
	 * The color is resolved in this order: the shorthand fills colorText, background-color
	 * overrides it, and the text is then turned into a Color. An empty text falls back to the
	 * style sheet's own background lookup for these attributes.
	 */
	public BackgroundPainter(AttributeSet attributes, StyleSheet styleSheet, View view) {
		attributeText = "";
		repeatMode = "";
		boxText = "";
		colorText = "";
		imageUrl = "";
		attachmentMode = "";
		this.view = view;
		this.styleSheet = styleSheet;

		// Must run before readBackgroundColor, because parseBackground clears colorText first and
		// would otherwise wipe out the background-color value.
		parseBackground(attributes, styleSheet);
		readBackgroundColor(attributes, styleSheet);

		if (colorText.equals(""))
		{
			backgroundColor = styleSheet.getBackground(attributes);
		}
		else
		if (starts(colorText, decode("")))
		{
			// Drops the first five characters and the last one, leaving the list of four
			// components.
			String color = colorText.substring(5, colorText.length() - 1);

			if (!color.trim().equals("") && !color.trim().equals(decode("")))
			{
				StringTokenizer o = new StringTokenizer(color, "");
				float[] rgba = new float[4];
				int r = 0;

				// Any count other than exactly four leaves backgroundColor unset, which is null on
				// a new painter.
				if (o.countTokens() == 4)
				{
					while (o.hasMoreTokens())
					{
						try
						{
							// A part that fails to parse is reported and stays 0, so the color is
							// still built from the other parts. Example: 128 becomes 128/255,
							// about 0.502, while 0.5 and exactly 1 stay as they are.
							rgba[r] = Float.parseFloat(o.nextToken().trim());

							// values above 1 are given on the 0..255 scale
							if (rgba[r] > 1.0F)
								rgba[r] = rgba[r] / 255.0F;
						}
						catch (Throwable t) { t.printStackTrace(); }
						r++;
					}

					try
					{
						// The float Color constructor rejects components outside 0..1, such as
						// negatives; the error is printed and backgroundColor stays unset.
						backgroundColor = new Color(rgba[0], rgba[1], rgba[2], rgba[3]);
					}
					catch (Throwable t) { t.printStackTrace(); }
				}
			}
		}
		else
		if (starts(colorText, decode("")))
		{
			// Drops the first four characters and the last one; three parts are expected, each
			// scaled the same way as in the four-part branch.
			String color = colorText.substring(4, colorText.length() - 1);

			if (!color.trim().equals("") && !color.trim().equals(decode("")))
			{
				StringTokenizer o = new StringTokenizer(color, "");
				float[] rgb = new float[3];
				int r = 0;

				if (o.countTokens() == 3)
				{
					while (o.hasMoreTokens())
					{
						try
						{
							rgb[r] = Float.parseFloat(o.nextToken().trim());

							// values above 1 are given on the 0..255 scale
							if (rgb[r] > 1.0F)
								rgb[r] = rgb[r] / 255.0F;
						}
						catch (Throwable t) { t.printStackTrace(); }
						r++;
					}

					try
					{
						// Three components give an opaque color, since this constructor sets alpha
						// to full.
						backgroundColor = new Color(rgb[0], rgb[1], rgb[2]);
					}
					catch (Throwable t) { t.printStackTrace(); }
				}
			}
		}
		else
		if (starts(colorText, decode("")))
		{
			// This form clears the fill, so both paint methods skip the color fill entirely.
			backgroundColor = null;
		}
		else
		{
			// Any other text goes to the style sheet for lookup; a text the style sheet cannot
			// resolve leaves backgroundColor null.
			backgroundColor = styleSheet.stringToColor(colorText);
		}

		// Uses the parameter set because this.attributes is still null at this point.
		// getImageSource reads that field, so it must not run before the next line.
		loadBackgroundImage(attributes);
		this.attributes = attributes;
	}

	/**
	 * Splits the background shorthand into colorText, imageUrl, repeatMode, attributeText and
	 * attachmentMode, reading the custom key first and the CSS background attribute second.
	 * Function-style pieces are cut out whole before the rest is split on spaces, so spaces inside
	 * them cannot break the token loop.
	 */
	void parseBackground(AttributeSet a, StyleSheet sheet) {
		// Every field is cleared first, so a repeat call from paintBackground never mixes values
		// from an earlier parse with new ones.
		attributeText   = "";
		repeatMode	  = "";
		boxText		 = "";
		colorText	   = "";
		imageUrl	   = "";
		attachmentMode  = "";

		Object background = a.getAttribute(StyleKeys.ATTR_BACKGROUND);

		if (background == null)
			background = a.getAttribute(CSS.Attribute.BACKGROUND);

		if (background == null)
			return;

		String s = background.toString();
		if (s == null)
			return;

		s = EditorUtils.replace(s, decode(""), "");

		// When the marker is present the text is truncated. If either start form occurs, the cut
		// is searched only past the closing mark that follows it, which keeps that piece whole.
		int b = find(s, "");

		if (b != -1)
		{
			int start = s.indexOf(decode(""));

			if (start == -1)
				start = s.indexOf(decode(""));

			if (start != -1)
			{
				int end = s.indexOf("", s.indexOf("", start));

				if (end != -1)
					s = s.substring(0, end);
			}
			else
			{
				int end = s.indexOf("");

				if (end != -1)
					s = s.substring(0, end);
			}
		}

		b = find(s, decode(""));

		if (b != -1)
		{
			// Takes the text from the start mark through the first closing mark after it,
			// inclusive because of the +1. It is then removed from s, so the token loop below does
			// not see it again.
			colorText = s.substring(s.indexOf(decode("")), s.indexOf("", s.indexOf(decode(""))) + 1);
			s = EditorUtils.replace(s, colorText, "");
		}

		b = find(s, decode(""));

		if (b != -1)
		{
			// A second form is handled the same way; when both occur, this one is what colorText
			// keeps.
			colorText = s.substring(s.indexOf(decode("")), s.indexOf("", s.indexOf(decode(""))) + 1);
			s = EditorUtils.replace(s, colorText, "");
		}

		b = find(s, decode(""));

		if (b != -1)
		{
			// The image reference is cut out the same way, closing mark included, and removed from
			// the text.
			imageUrl = s.substring(s.indexOf(decode("")), s.indexOf("", s.indexOf(decode(""))) + 1);
			s = EditorUtils.replace(s, imageUrl, "");
		}

		// The remaining tokens are classified by their first match. For colorText, repeatMode and
		// attachmentMode a later token overwrites an earlier one, while position tokens
		// accumulate.
		StringTokenizer o = new StringTokenizer(s, " ");
		while (o.hasMoreTokens())
		{
			String t = o.nextToken();

			// Tokens that start with neither excluded prefix are cut at the mark, which drops
			// anything after it.
			if (!t.startsWith(decode("")) && !t.startsWith(decode("")) && t.indexOf("") != -1)
				t = t.substring(0, t.indexOf(""));

			// tokens of these kinds are skipped
			if (starts(t.toLowerCase(), decode("")) ||
				starts(t.toLowerCase(), decode("")))
				continue;

			// A token counts as a color when it has the given prefix, or when the style sheet
			// resolves it and it has at least three characters. One- and two-character tokens
			// therefore never pass the lookup test.
			if	(
				  starts(t.toLowerCase(), "") ||
				  (sheet.stringToColor(t) != null && t.length() >= 3)
				  )
				this.colorText = t;
			else
			if	(
				  t.toLowerCase().equals(decode("")) ||
				  t.toLowerCase().equals(decode("")) ||
				  t.toLowerCase().equals(decode("")) ||
				  t.toLowerCase().equals(decode(""))
				  )
				this.repeatMode = t.toLowerCase();
			else
			if	(
				  t.toLowerCase().equals(decode("")) ||
				  t.toLowerCase().equals(decode("")) ||
				  t.toLowerCase().equals(decode("")) ||
				  t.toLowerCase().equals(decode("")) ||
				  t.toLowerCase().equals(decode("")) ||
				  t.toLowerCase().endsWith("") ||
				  t.toLowerCase().endsWith(decode("")) ||
				  t.toLowerCase().endsWith(decode("")) ||
				  Character.isDigit(t.charAt(0))
				  )
				this.attributeText += " " + t;
			else
			if	(
				  t.toLowerCase().equals(decode(""))
				  )
				this.attachmentMode = t.toLowerCase();
			else
			if	(
				t.toLowerCase().equals(decode(""))
				)
				this.attachmentMode = t.toLowerCase();
		}

		// Position tokens are keywords, values ending in one of three suffixes, or anything
		// starting with a digit. Each was appended after a space, so the leading space is trimmed
		// here. Example: tokens 10 and 20 give attributeText 10 20.
		attributeText = attributeText.trim();
	}

	/**
	 * Overrides colorText with the background-color attribute when present, and otherwise leaves
	 * the shorthand's color in place. Must run after parseBackground, which resets colorText.
	 */
	void readBackgroundColor(AttributeSet a, StyleSheet sheet) {
		Object o = a.getAttribute(CSS.Attribute.BACKGROUND_COLOR);

		if (o == null)
			return;

		if (o.toString() != null)
			colorText = o.toString();
	}

	/**
	 * Draws one shadow for each part of the shadow value, as a filled inner shape plus a ring of
	 * fading strokes, clipped to the area outside the box. Offsets, blur and color are declared
	 * outside the loop, so a later part that gives fewer tokens keeps the earlier part's values
	 * for the rest.
	 */
	public static void paintBoxShadow(Graphics2D g, AttributeSet a, View view, int x, int y, int width, int height, double[] radii) {
		Object v = a.getAttribute(decode(""));

		// Without a shadow attribute nothing is drawn and g is left untouched.
		if (v == null)
			return;

		v = a.getAttribute(decode(""));
		String s = v.toString();

		if (s.equalsIgnoreCase(decode("")))
			return;

		// Defaults are zero offsets and blur, and a black color.
		int xOffset = 0, yOffset = 0, blurRadius = 0, spreadRadius = 0;
		Color shadowColor = Color.black;
		String shadowDefinition = "";

		// set while the parts of a split color value are being collected
		boolean specifiedColor = false;

		StringTokenizer o = new StringTokenizer(s, "");
		while (o.hasMoreTokens())
		{
			String part = o.nextToken().trim();

			// A part holding a color-function start begins a split value. The outer split breaks
			// such a value into pieces, so the pieces are rejoined until the one with the closing
			// mark arrives.
			if (part.toLowerCase().indexOf(decode("")) != -1 ||
				part.toLowerCase().indexOf(decode("")) != -1)
			{
				shadowDefinition = part;
				specifiedColor = true;
				continue;
			}

			if (specifiedColor && part.indexOf("") != -1)
			{
				shadowDefinition = shadowDefinition + "" + part;
				specifiedColor = false;
				part = shadowDefinition;
			}

			if (specifiedColor)
			{
				shadowDefinition = shadowDefinition + "" + part;
				continue;
			}

			// The joined or plain part is split on whitespace, and its token count picks the
			// layout: from the x offset alone up to offsets, blur, spread and color.
			StringTokenizer ot = new StringTokenizer(part);
			int r = ot.countTokens();

			if (r == 1)
			{
				xOffset = (int) EditorUtils.toFloat(ot.nextToken());
			}
			else
			if (r == 2)
			{
				xOffset = (int) EditorUtils.toFloat(ot.nextToken());
				yOffset = (int) EditorUtils.toFloat(ot.nextToken());
			}
			else
			if (r == 3)
			{
				xOffset = (int) EditorUtils.toFloat(ot.nextToken());
				yOffset = (int) EditorUtils.toFloat(ot.nextToken());

				String e = ot.nextToken();
				blurRadius = (int) EditorUtils.toFloat(e);

				// With three tokens, the third is a blur length, or a color when toFloat yields -1
				// for it.
				if (blurRadius == -1)
				{
					blurRadius = 0;
					shadowColor = ((HTMLDocument) view.getDocument()).getStyleSheet().stringToColor(e);
				}
			}
			else
			if (r == 4)
			{
				xOffset = (int) EditorUtils.toFloat(ot.nextToken());
				yOffset = (int) EditorUtils.toFloat(ot.nextToken());
				blurRadius = (int) EditorUtils.toFloat(ot.nextToken());

				String e = ot.nextToken();
				spreadRadius = (int) EditorUtils.toFloat(e);

				// The same rule applies to the fourth token: when toFloat yields -1 it becomes the
				// color and spread stays 0.
				if (spreadRadius == -1)
				{
					spreadRadius = 0;
					shadowColor = ((HTMLDocument) view.getDocument()).getStyleSheet().stringToColor(e);
				}
			}
			else
			if (r == 5)
			{
				xOffset = (int) EditorUtils.toFloat(ot.nextToken());
				yOffset = (int) EditorUtils.toFloat(ot.nextToken());
				blurRadius = (int) EditorUtils.toFloat(ot.nextToken());
				spreadRadius = (int) EditorUtils.toFloat(ot.nextToken());
				// With five tokens the last is always the color; a name the style sheet cannot
				// resolve gives null, and this part is then not painted.
				shadowColor = ((HTMLDocument) view.getDocument()).getStyleSheet().stringToColor(ot.nextToken());
			}

			Shape clip = g.getClip();

			if (shadowColor != null)
			{
				int shadowSize = blurRadius;

				RoundedRectShape box = new RoundedRectShape(x, y, width, height, radii, radii);

				// The outer bound is the box moved by the offsets and grown by the blur on each
				// side. Example: a box at 10,10 sized 100x50 with offsets 4,4 and blur 3 gives
				// 11,11 sized 106x56.
				RoundedRectShape outer =
					new RoundedRectShape(x + xOffset - shadowSize, y + yOffset - shadowSize,
									width + 2 * shadowSize, height + 2 * shadowSize, radii, radii);

				Color fillColor = new Color(shadowColor.getRed(),
											shadowColor.getGreen(),
											shadowColor.getBlue(),
											shadowColor.getAlpha());

				Area boxArea = new Area(box);
				Area shadowArea = new Area(outer);
				// Subtracting the box leaves only the part of the shadow that shows around it.
				shadowArea.subtract(boxArea);

				// the shadow is only painted outside the box itself
				Area clipArea = new Area(clip);
				clipArea.intersect(shadowArea);
				g.setClip(clipArea);

				new RoundedRectShape(x + xOffset + shadowSize, y + yOffset + shadowSize,
								width - 2 * shadowSize, height - 2 * shadowSize, radii, radii);

				// The solid core is the offset box shrunk by the blur on each side; the same
				// example gives 17,17 sized 94x44.
				RoundedRectShape inner =
					new RoundedRectShape(x + xOffset + shadowSize, y + yOffset + shadowSize,
									width - 2 * shadowSize, height - 2 * shadowSize, radii, radii);

				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

				g.setClip(clipArea);
				g.setColor(fillColor);
				g.fill(inner);
				// Removing the core from the clip keeps the strokes below on the ring between core
				// and outer edge, so they do not paint over the solid fill.
				clipArea.subtract(new Area(inner));
				g.setClip(clipArea);

				// blur: ever narrower strokes with rising alpha around the inner shape
				for (int step = 0; step < 3 * shadowSize; step++)
				{
					// Over s = blur steps times three, stroke width falls from 4s to s+1 while
					// alpha grows as 1/(4s-step). With s=3 and alpha 255, the first stroke is 12
					// wide at alpha 21 and the last is 4 wide at 63; overlap makes the ring
					// densest near the core. A blur of 0 runs no step, so the division is never
					// reached.
					int alpha = shadowColor.getAlpha() / (4 * shadowSize - step);

					Color stepColor = new Color(shadowColor.getRed(), shadowColor.getGreen(), shadowColor.getBlue(), alpha);

					g.setStroke(new BasicStroke(shadowSize + 3 * shadowSize - step, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
					g.setColor(stepColor);
					g.draw(inner);
				}

				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
			}

			g.setStroke(new BasicStroke(1.0F));

			// The caller's clip is restored after each part, so every part starts from the same
			// clip.
			if (clip != null)
				g.setClip(clip);
		}
	}

	/**
	 * Full paint path: reload the image if its source changed, work out corner radii, draw the
	 * shadow, fill the rounded shape, then place the image inside a clip. Any failure is printed,
	 * and the caller's clip is still restored at the end.
	 */
	public void paintBackground(Graphics g, float x, float y, float w, float h, View parent) {
		Shape clip = g.getClip();

		// This is a reference comparison, so a different object naming the same location also
		// triggers a reload.
		if (lastSource != getImageSource())
		{
			tile = null;
			icon = null;
			loadBackgroundImage(parent.getAttributes());
		}

		try
		{
			int topLeftRadius = 0, bottomLeftRadius = 0, topRightRadius = 0, bottomRightRadius = 0;

			AttributeSet a = parent.getAttributes();

			// A radius shorthand takes one to four values. One sets all corners; two give top-left
			// and bottom-right, then top-right and bottom-left; three give top-left, then
			// top-right and bottom-left, then bottom-right; four go clockwise from top-left.
			// Example: 10 20 30 gives TL 10, TR 20, BL 20, BR 30. Other counts leave all corners
			// at 0.
			if (a.getAttribute(decode("")) != null)
			{
				String radius = a.getAttribute(decode("")).toString();
				StringTokenizer tokenizer = new StringTokenizer(radius);
				int count = tokenizer.countTokens();

				if (count == 1)
				{
					int value = (int) EditorUtils.toFloat(tokenizer.nextToken());
					bottomLeftRadius = value;
					topLeftRadius = value;
					bottomRightRadius = value;
					topRightRadius = value;
				}
				else
				if (count == 2)
				{
					topLeftRadius = (int) EditorUtils.toFloat(tokenizer.nextToken());
					bottomRightRadius = topLeftRadius;
					topRightRadius = (int) EditorUtils.toFloat(tokenizer.nextToken());
					bottomLeftRadius = topRightRadius;
				}
				else
				if (count == 3)
				{
					topLeftRadius = (int) EditorUtils.toFloat(tokenizer.nextToken());
					topRightRadius = (int) EditorUtils.toFloat(tokenizer.nextToken());
					bottomLeftRadius = topRightRadius;
					bottomRightRadius = (int) EditorUtils.toFloat(tokenizer.nextToken());
				}
				else
				if (count == 4)
				{
					topLeftRadius = (int) EditorUtils.toFloat(tokenizer.nextToken());
					topRightRadius = (int) EditorUtils.toFloat(tokenizer.nextToken());
					bottomRightRadius = (int) EditorUtils.toFloat(tokenizer.nextToken());
					bottomLeftRadius = (int) EditorUtils.toFloat(tokenizer.nextToken());
				}
			}

			// Per-corner attributes are read after the shorthand and override single corners.
			if (a.getAttribute(decode("")) != null)
				topLeftRadius = (int) EditorUtils.toFloat(a.getAttribute(decode("")).toString());

			if (a.getAttribute(decode("")) != null)
				bottomLeftRadius = (int) EditorUtils.toFloat(a.getAttribute(decode("")).toString());

			if (a.getAttribute(decode("")) != null)
				topRightRadius = (int) EditorUtils.toFloat(a.getAttribute(decode("")).toString());

			Object o = a.getAttribute(decode(""));
			if (o != null)
			{
				o = a.getAttribute(decode(""));
				bottomRightRadius = (int) EditorUtils.toFloat(o.toString());
			}

			// Negative radii are raised to 0.
			if (topLeftRadius < 0)
				topLeftRadius = 0;

			if (topRightRadius < 0)
				topRightRadius = 0;

			if (bottomRightRadius < 0)
				bottomRightRadius = 0;

			if (bottomLeftRadius < 0)
				bottomLeftRadius = 0;

			if (h > 0)
			{
				// Each radius is capped at the height, then at the width, but only when that side
				// is positive. Example: a radius of 40 on a 100x30 box becomes 30.
				if (topLeftRadius > h)
					topLeftRadius = (int) h;

				if (topRightRadius > h)
					topRightRadius = (int) h;

				if (bottomRightRadius > h)
					bottomRightRadius = (int) h;

				if (bottomLeftRadius > h)
					bottomLeftRadius = (int) h;
			}

			if (w > 0)
			{
				if (topLeftRadius > w)
					topLeftRadius = (int) w;

				if (topRightRadius > w)
					topRightRadius = (int) w;

				if (bottomRightRadius > w)
					bottomRightRadius = (int) w;

				if (bottomLeftRadius > w)
					bottomLeftRadius = (int) w;
			}

			// Array order used for RoundedRectShape: bottom-left, bottom-right, top-right,
			// top-left. The same array is passed for both radius arguments.
			double[] d = new double[4];
			d[0] = bottomLeftRadius;
			d[1] = bottomRightRadius;
			d[2] = topRightRadius;
			d[3] = topLeftRadius;

			RoundedRectShape rt = new RoundedRectShape((int) x, (int) y, (int) w, (int) h, d, d);

			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				  RenderingHints.VALUE_ANTIALIAS_ON);

			// The shadow is drawn before the fill, and its own clip already keeps it off the box.
			paintBoxShadow((Graphics2D) g, a, parent, (int) x, (int) y, (int) w, (int) h, d);

			if (backgroundColor != null)
			{
				g.setColor(backgroundColor);
				((Graphics2D) g).fill(rt);
			}

			if (this.icon != null)
			{
				// Saved clip bounds, restored after the image; when g has no clip, no extra clip
				// is added.
				Rectangle clipRect = g.getClipRect();

				if (clipRect != null)
				{
					// Elements other than body clip the image to their box. Body extends the clip
					// height to the scroll pane's height when that is taller; the cast requires
					// the container's grandparent to be a JScrollPane.
					if (this.view.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute) != HTML.Tag.BODY)
					{
						g.clipRect((int) x, (int) y, (int) w, (int) h);
					}
					else
					if (this.view.getContainer() != null)
					{
						// the body background covers at least the visible height of the scroll pane
						int height = ((JScrollPane) this.view.getContainer().getParent().getParent()).getHeight();

						if (height > h)
							h = height;

						g.clipRect((int) x, (int) y, (int) w, (int) h);
					}
				}

				try
				{
					Object repeat = this.attributes.getAttribute(CSS.Attribute.BACKGROUND_REPEAT);
					Object position = this.attributes.getAttribute(CSS.Attribute.BACKGROUND_POSITION);
					Object background;

					// Both branches read the custom background key. When the position attribute is
					// missing, a fallback key supplies the position.
					if (position != null && position.toString() != null)
					{
						background = this.attributes.getAttribute(StyleKeys.ATTR_BACKGROUND);
					}
					else
					{
						if (this.attributes.getAttribute(decode("")) != null)
							position = this.attributes.getAttribute(decode(""));

						background = this.attributes.getAttribute(StyleKeys.ATTR_BACKGROUND);
					}

					if (background == null)
						this.attributes.getAttribute(CSS.Attribute.BACKGROUND);

					// Re-parsed on every paint so that repeat and position from the shorthand,
					// when present, override the CSS attributes just read. The cast requires the
					// element's document to be an EditorDocument.
					this.parseBackground(this.attributes, ((EditorDocument) view.getElement().getDocument()).getStyleSheet());

					if (!repeatMode.equals(""))
						repeat = repeatMode;

					if (!attributeText.equals(""))
						position = attributeText;

					String positionText = position == null ? "" : position.toString();
					if (positionText == null)
						positionText = "";

					// Without a repeat value, a default repeat text is used.
					String repeatText = repeat == null ? decode("") : repeat.toString();
					if (repeatText == null)
						repeatText = decode("");

					int iconWidth = icon.getIconWidth();
					int iconHeight = icon.getIconHeight();
					float ratio = 1.0F;

					// ratio stays 1 for an image with a zero side. Example: a 40x20 image gives 2.
					if (iconWidth != 0 && iconHeight != 0)
						ratio = (float) iconWidth / iconHeight;

					// The size value is cast to String; any other type throws, and the catch
					// around the image code ends the image part.
					String size = (String) this.attributes.getAttribute(decode(""));

					if (size != null)
					{
						try
						{
							StringTokenizer tokenizer = new StringTokenizer(size);
							int count = tokenizer.countTokens();

							if (count == 1)
							{
								String s = tokenizer.nextToken();

								if (s.equalsIgnoreCase(decode("")))
								{
									// natural size is kept
								}
								else
								if (s.equalsIgnoreCase(decode("")))
								{
									// Fills the width and keeps the aspect ratio. Example: w 300
									// at ratio 2 gives 300x150.
									iconWidth = (int) w;
									iconHeight = (int) (w / ratio);
								}
								else
								if (s.equalsIgnoreCase(decode("")))
								{
									// The side to fit is chosen by comparing w with h only. With w
									// 300, h 100 and ratio 2, the image becomes 200x100.
									if (w > h)
									{
										iconHeight = (int) h;
										iconWidth = (int) (iconHeight * ratio);
									}
									else
									{
										iconWidth = (int) w;
										iconHeight = (int) (iconWidth / ratio);
									}
								}
								else
								if (s.trim().endsWith(""))
								{
									// A value with a one-character unit is a share of w: 50 with w
									// 300 gives width 150, and at ratio 2 a height of 75.
									iconWidth = (int) (Float.parseFloat(s.substring(0, s.length() - 1)) * w / 100.0F);
									iconHeight = (int) (iconWidth / ratio);
								}
								else
								{
									// a plain number gives the width of the background in pixels
									float value = EditorUtils.toFloat(s.trim());

									// A value that toFloat reports as -1 is ignored, and the
									// natural size stays.
									if (value != -1.0F)
									{
										iconWidth = (int) value;
										iconHeight = (int) (iconWidth / ratio);
									}
								}

								// A zero or negative size ends the paint here without drawing the
								// image.
								if (iconWidth <= 0)
									return;

								if (iconHeight <= 0)
									return;

								// The image is redrawn at the new size into tile and the icon
								// takes that image, so the steps below see the scaled size.
								tile = new BufferedImage(iconWidth, iconHeight, BufferedImage.TYPE_INT_ARGB);
								tile.getGraphics().drawImage(icon.getImage(), 0, 0, iconWidth, iconHeight, this.view.getContainer());
								icon.setImage(tile);
							}
							else
							if (count == 2)
							{
								// Two values set width and height separately, each as a share of w
								// or h or as pixels, so the aspect ratio is not kept. A value
								// toFloat cannot read leaves that side at its natural size.
								String s = tokenizer.nextToken();
								String s2 = tokenizer.nextToken();

								if (s.trim().endsWith(""))
								{
									iconWidth = (int) (Float.parseFloat(s.substring(0, s.length() - 1)) * w / 100.0F);
								}
								else
								{
									float value = EditorUtils.toFloat(s.trim());

									if (value != -1.0F)
										iconWidth = (int) value;
								}

								if (s2.trim().endsWith(""))
								{
									iconHeight = (int) (Float.parseFloat(s2.substring(0, s2.length() - 1)) * h / 100.0F);
								}
								else
								{
									float value = EditorUtils.toFloat(s2.trim());

									if (value != -1.0F)
										iconHeight = (int) value;
								}

								if (iconHeight <= 0)
									return;

								if (iconWidth <= 0)
									return;

								tile = new BufferedImage(iconWidth, iconHeight, BufferedImage.TYPE_INT_ARGB);
								tile.getGraphics().drawImage(icon.getImage(), 0, 0, iconWidth, iconHeight, this.view.getContainer());
								icon.setImage(tile);
							}
						}
						catch (Throwable t) { t.printStackTrace(); }
					}

					if (iconHeight > 0 && iconWidth > 0)
					{
						// The image is tiled in both directions only with the default repeat text
						// and no position text.
						if (repeatText.equals(decode("")) && positionText.equals(""))
						{
							// small images are pre-tiled into a larger image to cut down the paint calls
							if (iconWidth < 50 && iconHeight < 50 && this.tile == null)
							{
								int tiles = 10;
								this.tile = new BufferedImage(tiles * iconWidth, tiles * iconHeight, BufferedImage.TYPE_INT_ARGB);

								for (int r = 0; r <= tiles * iconWidth; r += iconWidth)
								{
									for (int t = 0; t <= tiles * iconHeight; t += iconHeight)
									{
										icon.paintIcon(null, tile.getGraphics(), r, t);
									}
								}

								iconWidth = tiles * iconWidth;
								iconHeight = tiles * iconHeight;
								icon.setImage(tile);
							}

							int startX = (int) x;
							int startY = (int) y;

							if (positionText != null)
							{
								StringTokenizer tokenizer = new StringTokenizer(positionText.toString());

								if (tokenizer.countTokens() >= 2)
								{
									String s = tokenizer.nextToken();
									String s2 = tokenizer.nextToken();

									if (s.indexOf("") != -1)
									{
										s = s.substring(0, s.indexOf(""));
										startX = (int) ((w - icon.getIconWidth()) * Integer.parseInt(s) / 100.0F + x);
									}
									else
									{
										try
										{
											startX = (int) (EditorUtils.toFloat(s) + x);
										}
										catch (Throwable t) { }
									}

									if (s2.indexOf("") != -1)
									{
										s2 = s2.substring(0, s2.indexOf(""));
										startY = (int) ((h - icon.getIconHeight()) * Integer.parseInt(s2) / 100.0F + y);
									}
									else
									{
										try
										{
											startY = (int) (EditorUtils.toFloat(s2) + y);
										}
										catch (Throwable t) { }
									}
								}
							}

							y = startY;
							x = startX;

							// Tiles start at the start point and step by the size, pre-tiled where
							// that applied, until they pass the right and bottom edges; the clip
							// trims the overhang.
							for (int r = (int) x; r < (int) x + w; r += iconWidth)
							{
								for (int t = (int) y; t < (int) y + h; t += iconHeight)
								{
									icon.paintIcon(null, g, r, t);
								}
							}
						}
						else
						if (repeatText.equals(decode("")))
						{
							// Draws one row of tiles across the width. The row's height comes from
							// a keyword, for the bottom or middle cases, or from a two-value
							// position.
							int rowY = (int) y;

							if (positionText.equals(decode("")))
							{
								// For the bottom case the row ends at the box's bottom edge.
								// Example: y 0, h 100 and an icon 30 high give 70.
								rowY = (int) y + (int) (h - iconHeight);
							}
							else
							if (positionText.equals(decode("")) ||
								positionText.equals(decode("")) ||
								positionText.equals(decode("")) ||
								positionText.equals(decode("")) ||
								positionText.equals(decode("")) ||
								positionText.equals(decode("")) ||
								positionText.equals(decode("")) ||
								positionText.equals(decode("")) ||
								positionText.equals(decode("")) ||
								positionText.equals(decode("")))
							{
								// For the middle case the row sits at half the box less half the
								// icon, with the icon half rounded down by integer division.
								// Example: h 100 and icon 31 give 50 - 15 = 35.
								rowY = (int) y + (int) (h / 2.0F - iconHeight / 2);
							}
							else
							{
								// Each value of a two-value position is a share, a start or end
								// keyword, or a length. Share example: w 300, icon 100 and 50 give
								// x + 100. A parse failure keeps the box's corner.
								int startX = (int) x;
								int startY = (int) y;

								if (positionText != null)
								{
									StringTokenizer tokenizer = new StringTokenizer(positionText.toString());

									if (tokenizer.countTokens() >= 2)
									{
										String s = tokenizer.nextToken();
										String s2 = tokenizer.nextToken();

										if (s.indexOf("") != -1)
										{
											s = s.substring(0, s.indexOf(""));
											startX = (int) ((w - icon.getIconWidth()) * Integer.parseInt(s) / 100.0F + x);
										}
										else
										{
											try
											{
												if (s.trim().equalsIgnoreCase(decode("")))
													startX = (int) x;
												else
												if (s.trim().equalsIgnoreCase(decode("")))
													startX = (int) (x + w - iconWidth);
												else
													startX = (int) (EditorUtils.toFloat(s) + x);
											}
											catch (Throwable t) { }
										}

										if (s2.indexOf("") != -1)
										{
											s2 = s2.substring(0, s2.indexOf(""));
											startY = (int) ((h - icon.getIconHeight()) * Integer.parseInt(s2) / 100.0F + y);
										}
										else
										{
											try
											{
												if (s2.trim().equalsIgnoreCase(decode("")))
													startY = (int) y;
												else
												if (s2.trim().equalsIgnoreCase(decode("")))
													startY = (int) (y + h - iconHeight);
												else
													startY = (int) (EditorUtils.toFloat(s2) + y);
											}
											catch (Throwable t) { }
										}
									}
								}

								rowY = startY;
								x = startX;
							}

							// x was moved to the start column, so the row covers a width of w from
							// there.
							for (int r = (int) x; r < (int) x + w; r += iconWidth)
								icon.paintIcon(null, g, r, rowY);
						}
						else
						if (repeatText.equals(decode("")))
						{
							// Draws one column of tiles. Its horizontal place is the right edge,
							// the middle, or a two-value position, read the same way as in the row
							// case.
							int columnX = (int) x;

							if (positionText.equals(decode("")))
							{
								columnX = (int) x + (int) (w - iconWidth);
							}
							else
							if (positionText.equals(decode("")) ||
								positionText.equals(decode("")) ||
								positionText.equals(decode("")) ||
								positionText.equals(decode("")) ||
								positionText.equals(decode("")) ||
								positionText.equals(decode("")) ||
								positionText.equals(decode("")))
							{
								columnX = (int) x + (int) (w / 2.0F - iconWidth / 2);
							}
							else
							if (positionText.equals(decode("")) ||
								positionText.equals(decode("")) ||
								positionText.equals(decode("")) ||
								positionText.equals(decode("")))
							{
								columnX = (int) x + (int) (w - iconWidth);
							}
							else
							{
								int startX = (int) x;
								int startY = (int) y;

								if (positionText != null)
								{
									StringTokenizer tokenizer = new StringTokenizer(positionText.toString());

									if (tokenizer.countTokens() >= 2)
									{
										String s = tokenizer.nextToken();
										String s2 = tokenizer.nextToken();

										if (s.indexOf("") != -1)
										{
											s = s.substring(0, s.indexOf(""));
											startX = (int) ((w - icon.getIconWidth()) * Integer.parseInt(s) / 100.0F + x);
										}
										else
										{
											try
											{
												if (s.trim().equalsIgnoreCase(decode("")))
													startX = (int) x;
												else
												if (s.trim().equalsIgnoreCase(decode("")))
													startX = (int) (x + w - iconWidth);
												else
													startX = (int) (EditorUtils.toFloat(s) + x);
											}
											catch (Throwable t) { }
										}

										if (s2.indexOf("") != -1)
										{
											s2 = s2.substring(0, s2.indexOf(""));
											startY = (int) ((h - icon.getIconHeight()) * Integer.parseInt(s2) / 100.0F + y);
										}
										else
										{
											try
											{
												if (s2.trim().equalsIgnoreCase(decode("")))
													startY = (int) y;
												else
												if (s2.trim().equalsIgnoreCase(decode("")))
													startY = (int) (y + h - iconHeight);
												else
													startY = (int) (EditorUtils.toFloat(s2) + y);
											}
											catch (Throwable t) { }
										}
									}
								}

								columnX = startX;
								y = startY;
							}

							// The column runs from the start row down to y + h.
							for (int t = (int) y; t < (int) y + h; t += iconHeight)
								icon.paintIcon(null, g, columnX, t);
						}
						else
						if (positionText.equals(decode("")) ||
							positionText.equals(decode("")) ||
							positionText.equals(decode("")) ||
							positionText.equals(decode("")) ||
							positionText.equals(decode("")) ||
							positionText.equals(decode("")))
						{
							// The branches from here place a single image by named position
							// groups: corners sit at the box edges, and centres at half the box
							// less half the icon.
							icon.paintIcon(null, g, (int) x, (int) y);
						}
						else
						if (positionText.equals(decode("")) ||
							positionText.equals(decode("")) ||
							positionText.equals(decode("")) ||
							positionText.equals(decode("")))
						{
							icon.paintIcon(null, g, (int) x + (int) (w / 2.0F - iconWidth / 2), (int) y);
						}
						else
						if (positionText.equals(decode("")) ||
							positionText.equals(decode("")) ||
							positionText.equals(decode("")) ||
							positionText.equals(decode("")) ||
							positionText.equals(decode("")) ||
							positionText.equals(decode("")))
						{
							icon.paintIcon(null, g, (int) (x + w - iconWidth), (int) y);
						}
						else
						if (positionText.equals(decode("")) ||
							positionText.equals(decode("")) ||
							positionText.equals(decode("")) ||
							positionText.equals(decode("")))
						{
							icon.paintIcon(null, g, (int) x, (int) y + (int) (h / 2.0F - iconHeight / 2));
						}
						else
						if (positionText.equals(decode("")) ||
							positionText.equals(decode("")) ||
							positionText.equals(decode("")) ||
							positionText.equals(decode("")))
						{
							icon.paintIcon(null, g, (int) (x + w - iconWidth), (int) y + (int) (h / 2.0F - iconHeight / 2));
						}
						else
						if (positionText.equals(decode("")) ||
							positionText.equals(decode("")) ||
							positionText.equals(decode("")))
						{
							icon.paintIcon(null, g, (int) x + (int) (w / 2.0F - iconWidth / 2),
									(int) y + (int) (h / 2.0F - iconHeight / 2));
						}
						else
						if (positionText.equals(decode("")) ||
							positionText.equals(decode("")) ||
							positionText.equals(decode("")))
						{
							icon.paintIcon(null, g, (int) x + (int) (w / 2.0F - iconWidth / 2),
									(int) y + (int) (h - iconHeight));
						}
						else
						if (positionText.equals(decode("")) ||
							positionText.equals(decode("")) ||
							positionText.equals(decode("")) ||
							positionText.equals(decode("")))
						{
							icon.paintIcon(null, g, (int) x, (int) y + (int) (h - iconHeight));
						}
						else
						if (positionText.equals(decode("")) ||
							positionText.equals(decode("")) ||
							positionText.equals(decode("")))
						{
							icon.paintIcon(null, g, (int) x + (int) (w - iconWidth), (int) y + (int) (h - iconHeight));
						}
						else
						{
							int startX = (int) x;
							int startY = (int) y;

							if (positionText != null)
							{
								StringTokenizer tokenizer = new StringTokenizer(positionText.toString());

								if (tokenizer.countTokens() >= 2)
								{
									String s = tokenizer.nextToken();
									String s2 = tokenizer.nextToken();

									if (s.indexOf("") != -1)
									{
										s = s.substring(0, s.indexOf(""));
										startX = (int) ((w - icon.getIconWidth()) * Integer.parseInt(s) / 100.0F + x);
									}
									else
									{
										try
										{
											if (s.trim().equalsIgnoreCase(decode("")))
												startX = (int) x;
											else
											if (s.trim().equalsIgnoreCase(decode("")))
												startX = (int) (x + w - iconWidth);
											else
												startX = (int) (EditorUtils.toFloat(s) + x);
										}
										catch (Throwable t) { }
									}

									if (s2.indexOf("") != -1)
									{
										s2 = s2.substring(0, s2.indexOf(""));
										startY = (int) ((h - icon.getIconHeight()) * Integer.parseInt(s2) / 100.0F + y);
									}
									else
									{
										try
										{
											if (s2.trim().equalsIgnoreCase(decode("")))
												startY = (int) y;
											else
											if (s2.trim().equalsIgnoreCase(decode("")))
												startY = (int) (y + h - iconHeight);
											else
												startY = (int) (EditorUtils.toFloat(s2) + y);
										}
										catch (Throwable t) { }
									}
								}
							}

							// When no named position matched, a position of at least two tokens
							// gives the spot; any extra tokens are ignored.
							icon.paintIcon(null, g, startX, startY);
						}
					}
				}
				catch (Throwable t) { t.printStackTrace(); }

				// Restores the clip bounds saved before the image clipping, so the code after it
				// does not inherit the smaller clip.
				if (clipRect != null)
					g.setClip(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
			}
		}
		catch (Throwable t) { t.printStackTrace(); }

		// Final restore of the clip the caller passed in, covering the radius and shadow work as
		// well.
		g.setClip(clip);
	}

	/**
	 * Simpler path for the same background: a square fill, and the image placed by repeat and
	 * position only, without corner radii, shadows, size or shorthand overrides. In the two-value
	 * case it needs exactly two tokens and reads no start or end words.
	 */
	public void paintBackgroundFallback(Graphics g, float x, float y, float w, float h, View parent) {
		if (lastSource != getImageSource())
		{
			tile	= null;
			icon	= null;
			loadBackgroundImage(parent.getAttributes());
		}

		try
		{
			if (this.backgroundColor != null)
			{
				g.setColor(backgroundColor);
				g.fillRect((int) x, (int) y, (int) w, (int) h);
			}

			if (this.icon != null)
			{
				Rectangle clipRect = g.getClipRect();

				if (clipRect != null)
				{
					if (this.view.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute) != HTML.Tag.BODY)
					{
						g.clipRect((int) x, (int) y, (int) w, (int) h);
					}
					else
					if (this.view.getContainer() != null)
					{
						// the body background covers at least the visible height of the scroll pane
						int height = ((JScrollPane) this.view.getContainer().getParent().getParent()).getHeight();

						if (height > h)
							h = height;

						g.clipRect((int) x, (int) y, (int) w, (int) h);
					}
				}

				try
				{
					Object repeat = this.attributes.getAttribute(CSS.Attribute.BACKGROUND_REPEAT);
					Object position = this.attributes.getAttribute(CSS.Attribute.BACKGROUND_POSITION);

					String positionText = position == null ? "" : position.toString();
					if (positionText == null)
						positionText = "";

					String repeatText = repeat == null ? decode("") : repeat.toString();
					if (repeatText == null)
						repeatText = decode("");

					int iconWidth = icon.getIconWidth();
					int iconHeight = icon.getIconHeight();

					if (iconHeight > 0 && iconWidth > 0)
					{
						if (repeatText.equals(decode("")))
						{
							// small images are pre-tiled into a larger image to cut down the paint calls
							if (iconWidth < 50 && iconHeight < 50 && this.tile == null)
							{
								int r8 = 10;
								this.tile = new BufferedImage(r8 * iconWidth, r8 * iconHeight, BufferedImage.TYPE_INT_ARGB);

								for (int r = 0; r <= r8 * iconWidth; r += iconWidth)
								{
									for (int t = 0; t <= r8 * iconHeight; t += iconHeight)
									{
										icon.paintIcon(null, tile.getGraphics(), r, t);
									}
								}

								iconWidth = r8 * iconWidth;
								iconHeight = r8 * iconHeight;
								icon.setImage(tile);
							}

							for (int r = (int) x; r < (int) x + w; r += iconWidth)
							{
								for (int t = (int) y; t < (int) y + h; t += iconHeight)
								{
									icon.paintIcon(null, g, r, t);
								}
							}
						}
						else
						if (repeatText.equals(decode("")))
						{
							int rowY = (int) y;

							// Picks the bottom row when the position text holds the marker
							// anywhere or equals the keyword; paintBackground matches by equality
							// only.
							if (positionText.indexOf(decode("")) != -1 || positionText.equals(decode("")))
							{
								rowY = (int) y + (int) (h - iconHeight);
							}
							else
							if (positionText.equals(decode("")) ||
								positionText.equals(decode("")) ||
								positionText.equals(decode("")) ||
								positionText.equals(decode("")) ||
								positionText.equals(decode("")) ||
								positionText.equals(decode("")) ||
								positionText.equals(decode("")) ||
								positionText.equals(decode("")) ||
								positionText.equals(decode("")) ||
								positionText.equals(decode("")))
							{
								rowY = (int) y + (int) (h / 2.0F - iconHeight / 2);
							}

							for (int r = (int) x; r < (int) x + w; r += iconWidth)
								icon.paintIcon(null, g, r, rowY);
						}
						else
						if (repeatText.equals(decode("")))
						{
							int columnX = (int) x;

							// Picks the right column under the same contains-or-equals rule as the
							// row case.
							if (positionText.indexOf(decode("")) != -1 || positionText.equals(decode("")))
							{
								columnX = (int) x + (int) (w - iconWidth);
							}
							else
							if (positionText.equals(decode("")) ||
								positionText.equals(decode("")) ||
								positionText.equals(decode("")) ||
								positionText.equals(decode("")) ||
								positionText.equals(decode("")) ||
								positionText.equals(decode("")) ||
								positionText.equals(decode("")) ||
								positionText.equals(decode("")) ||
								positionText.equals(decode("")) ||
								positionText.equals(decode("")) ||
								positionText.equals(decode("")))
							{
								columnX = (int) x + (int) (w / 2.0F - iconWidth / 2);
							}

							for (int t = (int) y; t < (int) y + h; t += iconHeight)
								icon.paintIcon(null, g, columnX, t);
						}
						else
						if (positionText.equals(decode("")) ||
							positionText.equals(decode("")) ||
							positionText.equals(decode("")) ||
							positionText.equals(decode("")))
						{
							icon.paintIcon(null, g, (int) x, (int) y);
						}
						else
						if (positionText.equals(decode("")) ||
							positionText.equals(decode("")) ||
							positionText.equals(decode("")) ||
							positionText.equals(decode("")))
						{
							icon.paintIcon(null, g, (int) x + (int) (w / 2.0F - iconWidth / 2), (int) y);
						}
						else
						if (positionText.equals(decode("")) ||
							positionText.equals(decode("")) ||
							positionText.equals(decode("")) ||
							positionText.equals(decode("")))
						{
							icon.paintIcon(null, g, (int) (x + w - iconWidth), (int) y);
						}
						else
						if (positionText.equals(decode("")) ||
							positionText.equals(decode("")) ||
							positionText.equals(decode("")) ||
							positionText.equals(decode("")))
						{
							icon.paintIcon(null, g, (int) x, (int) y + (int) (h / 2.0F - iconHeight / 2));
						}
						else
						if (positionText.equals(decode("")) ||
							positionText.equals(decode("")) ||
							positionText.equals(decode("")) ||
							positionText.equals(decode("")))
						{
							icon.paintIcon(null, g, (int) (x + w - iconWidth), (int) y + (int) (h / 2.0F - iconHeight / 2));
						}
						else
						if (positionText.equals(decode("")) ||
							positionText.equals(decode("")) ||
							positionText.equals(decode("")))
						{
							icon.paintIcon(null, g, (int) x + (int) (w / 2.0F - iconWidth / 2),
									(int) y + (int) (h / 2.0F - iconHeight / 2));
						}
						else
						if (positionText.equals(decode("")) ||
							positionText.equals(decode("")) ||
							positionText.equals(decode("")))
						{
							icon.paintIcon(null, g, (int) x + (int) (w / 2.0F - iconWidth / 2),
									(int) y + (int) (h - iconHeight));
						}
						else
						if (positionText.equals(decode("")) ||
							positionText.equals(decode("")) ||
							positionText.equals(decode("")) ||
							positionText.equals(decode("")))
						{
							icon.paintIcon(null, g, (int) x, (int) y + (int) (h - iconHeight));
						}
						else
						if (positionText.equals(decode("")) ||
							positionText.equals(decode("")) ||
							positionText.equals(decode("")))
						{
							icon.paintIcon(null, g, (int) x + (int) (w - iconWidth), (int) y + (int) (h - iconHeight));
						}
						else
						{
							int startX = (int) x;
							int startY = (int) y;

							if (positionText != null)
							{
								StringTokenizer tokenizer = new StringTokenizer(positionText.toString());

								// Exactly two tokens are required here, while paintBackground
								// accepts two or more.
								if (tokenizer.countTokens() == 2)
								{
									String s = tokenizer.nextToken();
									String s2 = tokenizer.nextToken();

									if (s.indexOf("") != -1)
									{
										s = s.substring(0, s.indexOf(""));
										startX = (int) ((w - icon.getIconWidth()) * Integer.parseInt(s) / 100.0F + x);
									}
									else
									{
										try
										{
											startX = (int) (EditorUtils.toFloat(s) + x);
										}
										catch (Throwable t) { }
									}

									if (s2.indexOf("") != -1)
									{
										s2 = s2.substring(0, s2.indexOf(""));
										startY = (int) ((h - icon.getIconHeight()) * Integer.parseInt(s2) / 100.0F + y);
									}
									else
									{
										try
										{
											startY = (int) (EditorUtils.toFloat(s2) + y);
										}
										catch (Throwable t) { }
									}
								}
							}

							icon.paintIcon(null, g, startX, startY);
						}
					}
				}
				catch (Throwable t) { t.printStackTrace(); }

				// Only the saved clip bounds are restored; this method keeps no copy of the
				// caller's full clip.
				if (clipRect != null)
					g.setClip(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
			}
		}
		catch (Throwable t) { t.printStackTrace(); }
	}

	/**
	 * Looks up the CSS background-image first, then the custom key, then the HTML background
	 * attribute. A non-empty imageUrl overrides all of them here, while loadBackgroundImage uses
	 * it only as a last choice. Needs this.attributes to be set.
	 */
	Object getImageSource() {
		Object source = attributes.getAttribute(CSS.Attribute.BACKGROUND_IMAGE);

		if (source == null)
			source = attributes.getAttribute(HtmlKeys.ATTR_BACKGROUND_IMAGE);

		if (source == null)
			source = attributes.getAttribute(HTML.Attribute.BACKGROUND);

		try
		{
			if (!imageUrl.equals(""))
				source = imageUrl;
		}
		catch (Throwable t) { }

		return source;
	}

	/**
	 * Returns null without loading when the editor has document images turned off; a failing
	 * editor lookup is ignored and loading goes on.
	 */
	ImageIcon loadBackgroundImage(AttributeSet a) {
		try
		{
			HTMLEditor editor = EditorUtils.getEditor(view);

			if (editor != null && editor.isDontLoadDocumentImages())
				return null;
		}
		catch (Throwable t) { }

		Object source = a.getAttribute(CSS.Attribute.BACKGROUND_IMAGE);

		if (source == null)
		{
			source = a.getAttribute(HtmlKeys.ATTR_BACKGROUND_IMAGE);

			// The custom key counts only when it is defined on this set itself. isDefined does not
			// look through resolving parents, so inherited values are not loaded.
			if (source != null &&
				source.toString() != null &&
				!source.toString().equals(decode("")) &&
				a.isDefined(HtmlKeys.ATTR_BACKGROUND_IMAGE))
				return loadImage(source.toString());
		}

		if (source == null)
			source = a.getAttribute(HTML.Attribute.BACKGROUND);

		if (source != null && source.toString() != null && !source.toString().equals(decode("")))
		{
			// The same defined-here rule applies to the CSS and HTML attributes.
			if (a.isDefined(CSS.Attribute.BACKGROUND_IMAGE))
				return loadImage(source.toString());

			if (a.isDefined(HTML.Attribute.BACKGROUND))
				return loadImage(source.toString());
		}

		// The last choice is the reference taken from the shorthand.
		if (imageUrl.equals(""))
			return null;

		return loadImage(imageUrl);
	}

	/**
	 * Serves the image from the static cache when possible. Otherwise it resolves the location
	 * against the style sheet base, loads it into icon, attaches an observer and caches a copy.
	 * Returns null for rejected prefixes and locations, or for any failure while building the URL
	 * or icon.
	 */
	ImageIcon loadImage(String source) {
		if (imageCache.get(source) != null)
		{
			// an icon of its own: the painter scales and tiles it in place
			this.icon = new ImageIcon(((ImageIcon) imageCache.get(source)).getImage());
			return this.icon;
		}

		if (source == null)
			return null;

		if (starts(source, decode("")))
			return null;

		this.lastSource = source;

		// An existing icon is kept and only a null icon triggers a load, which is why the paint
		// methods clear icon before they reload.
		if (this.icon == null)
		{
			try
			{
				String location = EditorUtils.cleanUrl(source.toString());

				if (starts(location, decode("")))
					return null;

				// Locations that hold both marks are refused.
				if (find(location, "") != -1 && find(location, "") != -1)
					return null;

				// Relative locations resolve against the style sheet base. The URL constructor
				// throws for malformed text, and the catch turns that into null.
				URL url = new URL(this.styleSheet.getBase(), location);

				if (url != null)
					this.icon = new ImageIcon(url);

				// the icon is painted without a component: its observer takes the image as it comes in
				if (this.icon != null)
					this.icon.setImageObserver(new ImageLoadObserver(this));

				// The cache gets its own ImageIcon on the same Image, so later painters wrap the
				// original image rather than this painter's icon, which may be scaled or tiled.
				if (this.icon != null && source != null && !imageCache.contains(source))
					imageCache.put(source, new ImageIcon(this.icon.getImage()));
			}
			catch (Throwable t)
			{
				return null;
			}
		}

		if (this.icon != null && source != null && !imageCache.contains(source))
			imageCache.put(source, new ImageIcon(this.icon.getImage()));

		return this.icon;
	}

	/**
	 * Layout updates must happen on the event thread: called there, the view is told at once;
	 * called from another thread, the work is queued as a RepaintTask.
	 */
	private void firePreferenceChanged() {
		if (SwingUtilities.isEventDispatchThread())
		{
			view.preferenceChanged(null, true, true);
			return;
		}

		SwingUtilities.invokeLater(new RepaintTask(this));
	}

	/**
	 * Static entry that passes a painter's change notice on to firePreferenceChanged.
	 */
	static void refresh(BackgroundPainter painter) {
		painter.firePreferenceChanged();
	}

	// A hidden text that is empty is not known: no text starts with it or holds it.
	private static boolean starts(String text, String prefix) {
		return HtmlCssStyleSheet.startsWithKnown(text, prefix);
	}

	/**
	 * An empty part counts as absent and gives -1, where String.indexOf would find it at 0.
	 */
	private static int find(String text, String part) {
		return part.length() == 0 ? -1 : text.indexOf(part);
	}

	// reverses the XOR applied to the stored string literals
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int i = 0;

		while (i < chars.length)
		{
			int key;

			// The key cycles every five characters: positions 0, 5 and 10 share the first key,
			// positions 1, 6 and 11 the second, and so on.
			switch (i % 5)
			{
				case 0:
					key = 74;
					break;
				case 1:
					key = 5;
					break;
				case 2:
					key = 79;
					break;
				case 3:
					key = 104;
					break;
				default:
					key = 67;
					break;
			}

			// XOR is its own inverse, so running the routine twice returns the input, and the
			// length never changes.
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}

		return new String(chars);
	}
}
