/*
 * Diverts ExportState output into a new paragraph buffer while a paragraph is written. A matching
 * font-size attribute sets a font scale. On finish, the output that was active before construction
 * is restored. Each construction must be paired with finish, or later writes keep landing in the
 * paragraph buffer.
 */
package obnotia.administration.editors.escape;

class ParagraphWriter extends SpanWriter implements DocumentSink {
	public ParagraphWriter(ExportState exportContext, boolean removePrecedingBreaks) {
		super(exportContext);

		int runMode = CustomTagParser.mode;

		this.context3 = exportContext;
		this.fontScale = 47.88F;
		this.previousBuffer = this.context3.output;
		// In mode 0, removePrecedingBreaks false fills paragraphBuffer and true fills
		// altParagraphBuffer; any other mode reuses the current altParagraphBuffer.
		if (runMode == 0) {
			if (!removePrecedingBreaks) {
				this.context3.paragraphBuffer = new StringBuffer();
				this.context3.output = this.context3.paragraphBuffer;
				if (runMode == 0)
					return;
			}
			this.context3.altParagraphBuffer = new StringBuffer();
		}
		this.context3.output = this.context3.altParagraphBuffer;

	}

	public boolean applyFontSize(String sizeAttr, int value) {
		boolean result = sizeAttr.equals(xorText2(""));

		if (CustomTagParser.mode == 0) {
			if (result) {
				// Worked example: a value of 200 gives 200 / 20 * 1.33 = 13.3.
				this.fontScale = value / 20.0F * 1.33F;
				return true;
			}
			result = super.applyFontSize(sizeAttr, value);
		}
		return result;
	}

	public void finish() {
		super.finish();
		// Unlike HeadingWriter, nothing is added around the collected text before the buffer is
		// restored.
		this.context3.output = this.previousBuffer;
	}

	/**
	 * Same in-place, position-keyed XOR as the other writers, with its own five keys.
	 */
	private static String xorText2(String s) {
		char[] arr = s.toCharArray();
		int n = arr.length;
		int i = 0;
		boolean b = n != 1;
		while (true) {
			if (b) {
				if (i >= n) {
					break;
				}
				b = false;
			} else {
				char[] arr2 = arr;
				int j = i;
				while (true) {
					int key;
					switch (i % 5) {
					case 0:
						key = 56;
						break;
					case 1:
						key = 65;
						break;
					case 2:
						key = 30;
						break;
					case 3:
						key = 9;
						break;
					default:
						key = 57;
					}
					arr2[j] = (char) (arr2[j] ^ key);
					i++;
					if (n != 0) {
						b = true;
						break;
					}
					arr2 = arr;
					j = n;
				}
			}
		}
		return new String(arr);
	}

	StringBuffer previousBuffer;
	float fontScale;

	private final ExportState context3;
}
