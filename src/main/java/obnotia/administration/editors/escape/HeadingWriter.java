/*
 * Diverts the shared ExportState output into a fresh heading buffer while a heading is written. A
 * matching font-size attribute sets a line height. On finish, text carrying that height is placed
 * around the collected heading and the earlier output buffer comes back. Each construction must be
 * paired with finish, or the shared output stays redirected.
 */
package obnotia.administration.editors.escape;

class HeadingWriter extends SpanWriter implements DocumentSink {
	public HeadingWriter(ExportState exportContext, boolean omitPars) {
		super(exportContext);

		int runMode = CustomTagParser.mode;

		this.context4 = exportContext;
		// Saved before any redirection so finish can put the shared output back.
		this.previousBuffer = this.context4.output;
		this.lineHeight = 47.88F;
		// In mode 0, omitPars false fills headingBuffer and omitPars true fills altHeadingBuffer;
		// in any other mode, output switches to whatever altHeadingBuffer already holds.
		if (runMode == 0) {
			if (!omitPars) {
				this.context4.headingBuffer = new StringBuffer();
				this.context4.output = this.context4.headingBuffer;
				if (runMode == 0)
					return;
			}
			this.context4.altHeadingBuffer = new StringBuffer();
		}
		this.context4.output = this.context4.altHeadingBuffer;

	}

	public boolean applyFontSize(String sizeAttr, int value) {
		boolean result = sizeAttr.equals(xorText3(""));

		if (CustomTagParser.mode == 0) {
			if (result) {
				// Worked example: a value of 240 gives 240 / 20 * 1.33 = 15.96.
				this.lineHeight = value / 20.0F * 1.33F;
				return true;
			}
			// Other size attributes fall back to SpanWriter's handling, whose result is returned.
			result = super.applyFontSize(sizeAttr, value);
		}
		return result;
	}

	public void finish() {
		super.finish();

		// Runs after super.finish so the inserted and appended text surrounds everything the
		// heading produced.
		this.context4.output.insert(0, new StringBuffer()
				.append(xorText3("")).append(this.lineHeight)
				.append(xorText3("")).toString());
		this.context4.output.append(xorText3(""));
		this.context4.output = this.previousBuffer;
	}

	/**
	 * Transforms each character in place by XOR with one of five keys chosen by its index mod 5,
	 * then wraps the array in a new String.
	 */
	private static String xorText3(String s) {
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
						key = 81;
						break;
					case 1:
						key = 77;
						break;
					case 2:
						key = 45;
						break;
					case 3:
						key = 29;
						break;
					default:
						key = 47;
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
	/**
	 * Holds 47.88 until applyFontSize sees its matching attribute.
	 */
	float lineHeight;

	private final ExportState context4;
}
