/*
 * Turns a styled text run into markup appended to the shared ExportState output. It reads
 * background, underline, strike-through, a named anchor attribute, font family, size, colour,
 * weight, italics and super- or subscript from the run's AttributeSet. From these it builds an
 * opening prefix and wraps the text with it. Subclasses reuse insertLine and override the
 * paragraph and line hooks, which do nothing here. The behaviour branches on CustomTagParser.mode,
 * with mode 0 taking the full path.
 */
package obnotia.administration.editors.escape;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import obnotia.administration.editors.EditorUtils;

class SpanWriter extends LineHandler implements DocumentSink {
	SpanWriter(ExportState exportContext) {
		super(exportContext);
		this.context = exportContext;
	}

	@Override
	public void emitParagraph(AttributeSet paragraphAttrs, AttributeSet styleAttrs) {
	}

	@Override
	public void breakLine() {
	}

	@Override
	public void insertLine(String text, AttributeSet attributes) {
		int runMode = CustomTagParser.mode;
		AttributeSet runAttrs = attributes;
		String backgroundPrefix = "";
		// Background is added only when the attribute is set explicitly, since
		// StyleConstants.getBackground would otherwise return a default colour.
		if (runAttrs.getAttribute(StyleConstants.Background) != null) {

			backgroundPrefix = xorText("")
					+ EditorUtils.colorToString(StyleConstants.getBackground(runAttrs));

		}
		String strikeThroughStart = "";
		boolean underlined = false;
		boolean underline = StyleConstants.isUnderline(runAttrs);
		// In mode 0, an underlined run puts its fragment in strikeThroughStart, and underlined
		// records the flag for the strike-through check.
		if (runMode == 0) {

			if (underline) {
				strikeThroughStart = xorText("");
				underline = true;
				underlined = underline;
			}
		} else
			underlined = underline;
		String underlineStart = "";
		boolean strikeThrough = StyleConstants.isStrikeThrough(runAttrs);
		// When a run is both underlined and struck through, strikeThroughStart is replaced and the
		// block exits, leaving underlineStart empty; strike-through alone sets underlineStart
		// instead.
		decoration: {
			if (runMode == 0) {

				if (strikeThrough) {
					strikeThrough = underlined;
					if (runMode == 0) {
						// underline and strike-through together replace the underline decoration
						if (strikeThrough) {
							strikeThroughStart = xorText("");
							if (runMode == 0) {
								break decoration;
							}
						}
						strikeThrough = StyleConstants.isStrikeThrough(runAttrs);
					}
				} else
					strikeThrough = StyleConstants.isStrikeThrough(runAttrs);
			}

			if (strikeThrough) {
				underlineStart = xorText("");

			}
		}
		String anchor = "";
		// The anchor fragment is added only when the run carries that named attribute, whose value
		// is cast to String.
		if (runAttrs.getAttribute(xorText("")) != null)
			anchor = xorText("")
					+ (String) runAttrs.getAttribute(xorText(""));
		// Prefix order is font family, font size, foreground colour, optional background,
		// decoration fragments, then weight and style.
		StringBuffer spanStart = new StringBuffer()
				.append(xorText("")).append(
						StyleConstants.getFontFamily(runAttrs))
				.append(xorText("")).append(
						StyleConstants.getFontSize(runAttrs)).append(
						xorText(""))
				.append(EditorUtils.colorToString(StyleConstants.getForeground(runAttrs)))
				.append(backgroundPrefix).append(strikeThroughStart)
				.append(underlineStart);
		String weightPart = xorText("");
		// In mode 0, a fixed fragment is appended first and then the bold or normal fragment is
		// chosen; italics follow the same pattern below.
		if (runMode == 0) {
			spanStart = spanStart.append(weightPart);
			weightPart = StyleConstants.isBold(runAttrs) ? xorText("")
					: xorText("");
		}
		StringBuffer styledStart = spanStart.append(weightPart);
		String stylePart = xorText("");
		if (runMode == 0) {
			styledStart = styledStart.append(stylePart);
			stylePart = StyleConstants.isItalic(runAttrs) ? xorText("")
					: xorText("");
		}
		String prefix = styledStart.append(stylePart).append(anchor)
				.append(xorText("")).toString();

		String supStart = "";
		String supEnd = "";
		if (runMode == 0) {

			if (StyleConstants.isSuperscript(runAttrs)) {

				supStart = xorText("");
				supEnd = xorText("");
			}

		} else
			supEnd = xorText("");
		String subStart = "";
		String subEnd = "";
		boolean subscript = StyleConstants.isSubscript(runAttrs);
		// In mode 0, tabs are replaced, and subscript is reused to mean the text is blank.
		if (runMode == 0) {

			if (subscript) {
				subStart = xorText("");
				subEnd = xorText("");
			}

			text = EditorUtils.replace(text, "\t", xorText(""));

			subscript = text.trim().equals("");
		}
		// Non-blank text gets a further replacement, and then the flag takes the value of
		// context.wrapRuns.
		if (runMode == 0) {

			if (!subscript)
				text = EditorUtils.replace(text, xorText(""),
						xorText(""));

			subscript = context.wrapRuns;
		}
		if (runMode == 0) {
			// wrap the run text with the handler's wrap value when requested
			String trimmed;
			// When wrapRuns is set and wrapValue is non-null, the text is surrounded with
			// fragments carrying wrapValue; the flag then means the result is blank.
			if (subscript) {
				trimmed = this.wrapValue;
				if (runMode == 0) {
					if (trimmed != null)
						text = new StringBuffer().append(xorText("")).append(this.wrapValue).append("").append(text).append(xorText("")).toString();
					trimmed = text.trim();
				}
			} else
				trimmed = text.trim();
			subscript = trimmed.equals("");
		}

		// In mode 0, a blank run is appended without the style prefix and the method returns.
		if (subscript) {

			this.context.output.append(text);
			if (runMode == 0)
				return;
		}
		// Nesting is prefix, superscript start, subscript start, text, then the closings in
		// reverse order before the final closing fragment.
		this.context.output.append(new StringBuffer().append(prefix)
				.append(supStart).append(subStart).append(text)
				.append(subEnd).append(supEnd)
				.append(xorText("")).toString());
	}

	/**
	 * XORs each character in place with one of five keys chosen by its index mod 5 and returns a
	 * new String over the changed array.
	 */
	private static String xorText(String text) {
		char[] _chars = text.toCharArray();
		int _len = _chars.length;
		int _i = 0;
		boolean _done = _len != 1;
		while (true) {
			if (_done) {
				if (_i >= _len) {
					break;
				}
				_done = false;
			} else {
				char[] _chars1 = _chars;
				int _idx = _i;
				while (true) {
					_chars1[_idx] = (char) (_chars1[_idx] ^ ((_i % 5 == 0) ? 68 : (_i % 5 == 1) ? 74 : (_i % 5 == 2) ? 75 : (_i % 5 == 3) ? 9 : 61));
					_i++;
					if (_len != 0) {
						_done = true;
						break;
					}
					_chars1 = _chars;
					_idx = _len;
				}
			}
		}
		return new String(_chars);
	}

	private final ExportState context;

}
