/*
 * A SpanWriter for body text that passes lines straight through to SpanWriter, while paragraph
 * opening, closing and emission, raw byte writes and dictionary parameters all do nothing.
 */
package obnotia.administration.editors.escape;

import java.util.Dictionary;

import javax.swing.text.AttributeSet;

class BodyWriter extends SpanWriter implements DocumentSink {
	BodyWriter(ExportState exportContext) {
		super(exportContext);
		this.context2 = exportContext;
	}

	@Override
	public void processLine(String line) {
		super.processLine(line);
	}

	@Override
	protected void closeParagraph() {
	}

	@Override
	protected void openParagraph() {
	}

	@Override
	public void emitParagraph(AttributeSet paragraphAttrs, AttributeSet styleAttrs) {
	}

	@Override
	public void writeBytes(byte[] bytes) {
	}

	public void applyDictionary(Dictionary params) {
	}

	private final ExportState context2;

}
