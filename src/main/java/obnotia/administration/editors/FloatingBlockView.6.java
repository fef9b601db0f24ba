package obnotia.administration.editors;

import java.awt.Container;
import javax.swing.JEditorPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BoxView;
import javax.swing.text.View;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.CSS;
import javax.swing.text.html.StyleSheet;

public class FloatingBlockView extends BlockView implements CssBoxView {
	boolean autoWidth = false;

	boolean childrenDirty = false;

	StyleSheet styleSheet;

	boolean laidOut = false;

	int layoutState = 0;

	int oldWidth = 0;

	int cachedPaddingTop = 0;

	int columnCount = 0;

	boolean firstLayoutPending;

	boolean dirty;

	boolean sizeDirty = false;

	boolean spanDirty = false;

	// set once a size has been resolved from an em/ex relative value
	boolean breakFlag = false;

	int cachedSpan = 0;

	int cachedPaddingBottom = 0;

	float cachedCssWidth = -1.0F;

	float cachedCssHeight = -1.0F;

	boolean childrenPending;

	boolean forced = false;

	// Resolves the width: fixed value first, then em/ex relative sizes, then a percentage of the parent.
	public float computeCssWidth() {
		float cssWidth = EditorUtils.getFixedWidth(getStyleSheet(), this);

		if (cssWidth != -1)
			return cssWidth;

		String width = null;
		AttributeSet a = getAttributes();

		AttributeSet a2 = getElement().getAttributes();

		width = (String) a2.getAttribute(decodeString(""));

		if (width == null)
			width = (String) a.getAttribute(decodeString(""));

		if (width == null)
			width = (String) a2.getAttribute(HtmlKeys.WIDTH);
		
		if (width == null)
			width = (String) a.getAttribute(HtmlKeys.WIDTH);

		if ((width != null)
				&& ((a2.isDefined(decodeString("")))
						|| (a.isDefined(decodeString("")))
						|| (a.isDefined(HtmlKeys.WIDTH)) || (a2
						.isDefined(HtmlKeys.WIDTH)))) {

			if (width!= null && (width.indexOf(decodeString("")) != -1) && (width.indexOf(decodeString("")) == -1)) {

		        float relativeSize = EditorUtils.getFloatFromString(width);
			
				if (relativeSize != -1.0f) {

					cssWidth = relativeSize
							* getStyleSheet().getFont(getAttributes())
									.getSize2D();

					breakFlag = true;
					return (int) cssWidth;
				}
				return -1.0f;
			}

			if (width != null && (width.indexOf(decodeString("")) != -1)) {

				float relativeSize = EditorUtils.getFloatFromString(width);

				if (relativeSize != -1.0f) {
					Container c = getContainer();

					View view;

					if (c != null){

						c = getContainer();

						view = ((JEditorPane) c)
								.getUI().getRootView(
										(JEditorPane) getContainer());

						cssWidth = relativeSize
								* getStyleSheet().getFont(view.getAttributes())
										.getSize2D();

						breakFlag = true;
						return (int) cssWidth;
					}

				}
				return -1.0f;
			}

			if (width == null)
				return -1.0f;

			
			if (width.indexOf("") == -1)
				return -1.0f;

			try {

				float percent = Float.parseFloat(width.substring(0,width.indexOf("")));

				if (percent == -1)
					return -1.0f;

				if (getParent() instanceof FloatingBlockView) {
					int width1 = (int) (((((FloatingBlockView) getParent()).getCssWidth()) * percent) / 100);

					if (width1 > 0) {
						if (EditorUtils.isFlaw(this))
							width1 = width1 - (getPaddingLeft())
									- getPaddingTop() - (getPaddingRight())
									- getPaddingBottom();
					}

					if (EditorUtils.isFlaw(getParent()))
						width1 = (width1) - ((FloatingBlockView) getParent())
								.getPaddingLeft()
								- ((FloatingBlockView) getParent())
										.getPaddingTop();

					if (width1 < -1)
						return -1.0f;

					return width1;
				}

				if (!(getParent() instanceof BoxView))
					return -1.0f;

				return (int) (((BoxView) getParent()).getWidth() * percent / 100);
			} catch (Throwable e) {
				// unparsable percentage: no width
			}
		}

		return -1.0f;
	}

	public int getWidth() {
		return super.getWidth();	
	}
	
	public float getCssWidth() {
		if (!childrenPending) {
			cachedCssWidth = computeCssWidth();
			childrenPending = true;
		}

		return cachedCssWidth;
	}

	public float getCssHeight() {

		if (!forced) {
			cachedCssHeight = computeCssHeight();
			forced = true;
		}
		return cachedCssHeight;
	}

	public float computeCssHeight() {

		float fixedHeight = -1;
		if (EditorUtils.getCssAttribute(getStyleSheet(), getAttributes(),CSS.Attribute.HEIGHT) != null) {
			fixedHeight = EditorUtils.parseLength(EditorUtils.getCssAttribute(
					getStyleSheet(), getAttributes(),
					CSS.Attribute.HEIGHT).toString());

			if (fixedHeight != -1)
				return fixedHeight;
		}

		String height = null;
		AttributeSet a;
		AttributeSet a2 = getElement().getAttributes();

		height = (String) a2
				.getAttribute(decodeString(""));

		a = getAttributes();
		
		if (height == null)
			height = (String) a.getAttribute(decodeString(""));

		if (height == null)
			height = (String) a2.getAttribute(HtmlKeys.HEIGHT);

		if (height == null)
			height = (String) a.getAttribute(HtmlKeys.HEIGHT);

		if ((height != null)
				&& ((a2.isDefined(decodeString("")))
						|| (a.isDefined(HtmlKeys.HEIGHT)) || (a2
						.isDefined(HtmlKeys.HEIGHT)))) {

			if (height != null  && (height.indexOf(decodeString("")) != -1) && (height.indexOf(decodeString("")) == -1)) {

		        float relativeSize = EditorUtils.getFloatFromString(height);

				if (relativeSize != -1.0f) {
					fixedHeight = relativeSize
							* getStyleSheet().getFont(getAttributes()).getSize();
					breakFlag = true;
					return (int) fixedHeight;
				}
				return -1.0f;
			}

			if (height != null && (height.indexOf(decodeString("")) != -1)) {

				float relativeSize = EditorUtils.getFloatFromString(height);

				if (relativeSize != -1.0f) {
					Container c = getContainer();

					View view;

					if (c != null){

						c = getContainer();

						view = ((JEditorPane) c)
								.getUI().getRootView(
										(JEditorPane) getContainer());

						fixedHeight = relativeSize
								* getStyleSheet().getFont(view.getAttributes())
										.getSize();
						breakFlag = true;
						return (int) fixedHeight;
					}

				}
				return -1.0f;
			}

			if (height == null)
				return -1.0f;

			if (height.indexOf("") == -1)
				return -1.0f;

			int height1 = 0;
			try {
				float percent = Float.parseFloat(height.substring(0,
						height.indexOf("")));

				if (percent == -1)
					return -1.0f;

				if (!(getParent()instanceof BoxView))
					return -1.0f;

				a = getParent().getAttributes();

				// a floating parent must have a resolvable height of its own
				if (getParent()instanceof FloatingBlockView) {
					if (((FloatingBlockView) getParent()).getCssHeight() == -1)
						return -1.0f;
				}

				height1 = (int) (((BoxView) getParent()).getHeight()
						* percent / 100);

				return height1;
			} catch (Throwable e) {
				// unparsable percentage: no height
			}
		}

		return -1;
	}
	
	public float getRelativeWidth() {

		float fixedWidth = -1;

		String width = null;
		AttributeSet a;

		AttributeSet a2 = getElement().getAttributes();
		
		if (a2.isDefined(decodeString("")) && (a2.containsAttribute(decodeString(""), a2.getAttribute(decodeString("")))))
			width = (String) a2.getAttribute(decodeString(""));
			
		a = getAttributes();
		
		if (width == null)
			width = (String) a.getAttribute(decodeString(""));

		if (width != null)
			fixedWidth = EditorUtils.parseLength(width
					.toString());

		if (fixedWidth != -1) {
			return fixedWidth;
		}

		boolean isDefinedInAttributes = width != null;
		boolean isDefined = a2.isDefined(decodeString("")) || (a
				.isDefined(decodeString("")) ? true : false);

		boolean paddingDefined = isDefinedInAttributes & isDefined;

		if (paddingDefined) {

			if (width != null && (width.indexOf(decodeString("")) != -1) && (width.indexOf(decodeString("")) == -1)) {

		        float relativeSize = EditorUtils.getFloatFromString(width);

				if (relativeSize != -1.0f) {

					fixedWidth = relativeSize
							* getStyleSheet().getFont(getAttributes())
									.getSize();

					breakFlag = true;
					return (int) fixedWidth;
				}
				return -1f;
			}

			if (width != null && (width.indexOf(decodeString("")) != -1)) {

				float relativeSize = EditorUtils.getFloatFromString(width);

				if (relativeSize != -1.0f) {
					Container c = getContainer();

					View view;

					if (c != null){

						c = getContainer();

						view = ((JEditorPane) c)
								.getUI().getRootView(
										(JEditorPane) getContainer());

						fixedWidth = relativeSize
								* getStyleSheet().getFont(view.getAttributes())
										.getSize();

						breakFlag = true;
						return (int) fixedWidth;
					}

				}
				return -1f;
			}

			if (width == null)
				return -1f;

			if (width.indexOf("") == -1)
				return -1f;

			int width1 = 0;
			try {
				float percent = Float.parseFloat(width.substring(0,width.indexOf("")));

				if (percent == -1)
					return -1f;

				if (!(getParent() instanceof FloatingBlockView))
					return -1f;

				fixedWidth = ((FloatingBlockView) getParent())
						.getCssWidth();

				if (fixedWidth == -1)
					return -1f;

				width1 = (int) ((fixedWidth * percent) / 100);

				width1 = width1 - getPaddingLeft() - getPaddingTop()
						- getPaddingRight() - getPaddingBottom();

				width1 = width1 - ((FloatingBlockView) getParent())
						.getPaddingLeft()
						- ((FloatingBlockView) getParent()).getPaddingTop();

				return width1;
			} catch (Throwable e) {
				// unparsable percentage: no width
			}
		}

		return -1f;
	}
	
	public float getRelativeWidthSimple() {

		float fixedWidth = -1;

		String width = null;
		AttributeSet a;

		AttributeSet a2 = getElement().getAttributes();
		
		if (a2.isDefined(decodeString("")) && (a2.containsAttribute(decodeString(""), a2.getAttribute(decodeString("")))))
			width = (String) a2.getAttribute(decodeString(""));
			
		a = getAttributes();
		
		if (width == null)
			width = (String) a.getAttribute(decodeString(""));

		if (width != null)
			fixedWidth = EditorUtils.parseLength(width
					.toString());

		if (fixedWidth != -1) {
			return fixedWidth;
		}

		boolean isDefinedInAttributes = width != null;
		boolean isDefined = a2.isDefined(decodeString("")) || (a
				.isDefined(decodeString("")) ? true : false);

		boolean paddingDefined = isDefinedInAttributes & isDefined;

		if (paddingDefined) {

			if (width != null && (width.indexOf(decodeString("")) != -1) && (width.indexOf(decodeString("")) == -1)) {

		        float relativeSize = EditorUtils.getFloatFromString(width);

				if (relativeSize != -1.0f) {

					fixedWidth = relativeSize
							* getStyleSheet().getFont(getAttributes())
									.getSize();

					breakFlag = true;
					return (int) fixedWidth;
				}
				return -1f;
			}

			if (width != null && (width.indexOf(decodeString("")) != -1)) {

				float relativeSize = EditorUtils.getFloatFromString(width);

				if (relativeSize != -1.0f) {
					Container c = getContainer();

					View view;

					if (c != null){

						c = getContainer();

						view = ((JEditorPane) c)
								.getUI().getRootView(
										(JEditorPane) getContainer());

						fixedWidth = relativeSize
								* getStyleSheet().getFont(view.getAttributes())
										.getSize();

						breakFlag = true;
						return (int) fixedWidth;
					}

				}
				return -1f;
			}

			if (width == null)
				return -1f;

			if (width.indexOf("") == -1)
				return -1f;

			try {
				float percent = Float.parseFloat(width.substring(0,width.indexOf("")));

				if (percent == -1)
					return -1f;

				if (getParent() instanceof FloatingBlockView)
					return 
						(int) (((((FloatingBlockView) getParent()).getCssWidth()) * percent) / 100) 
							- getPaddingLeft() - getPaddingTop()
							- getPaddingRight() - getPaddingBottom() - ((FloatingBlockView) getParent())
							.getPaddingLeft()
							- ((FloatingBlockView) getParent()).getPaddingTop();
				else if (getParent() instanceof BoxView)
					return (int) (((BoxView) getParent()).getWidth() * percent / 100);
			} catch (Throwable e) {
				// unparsable percentage: no width
			}
		}

		return -1f;
	}
}
