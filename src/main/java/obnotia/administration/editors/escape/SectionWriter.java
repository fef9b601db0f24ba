/*
 * Silences the shared export output from construction until output is reopened by applyDictionary
 * or finish. Meanwhile it swallows lines, bytes, runs, font sizes and keys. In mode 0, output
 * reopens only for the section whose depth matches the current depth.
 */
package obnotia.administration.editors.escape;

import java.util.Dictionary;

import javax.swing.text.AttributeSet;

class SectionWriter extends SpanWriter implements DocumentSink {
	SectionWriter(ExportState exportContext, int depth) {
		super(exportContext);
		this.context5 = exportContext;
		// Set in the constructor, so output stays suppressed until applyDictionary or finish
		// clears the flag.
		this.context5.suppressOutput = true;
		this.depth = depth;
	}

	@Override
	public void start() {
	}

	@Override
	public void writeBytes(byte[] bytes) {
	}

	public void applyDictionary(Dictionary params) {

		// In mode 0, output resumes only when depth equals ExportState.currentDepth; in any other
		// mode it resumes unconditionally.
		if (CustomTagParser.mode == 0) {
			if (this.depth == this.context5.currentDepth)
				this.context5.suppressOutput = false;
		} else
			this.context5.suppressOutput = false;
	}

	@Override
	public void insertLine(String text, AttributeSet attributes) {
	}

	@Override
	public void processLine(String line) {
	}

	/**
	 * Reports every font-size attribute as handled without recording it.
	 */
	public boolean applyFontSize(String sizeAttr, int value) {
		return true;
	}

	public boolean handleKey(String key) {
		return true;
	}

	public void finish() {

		// Same rule as applyDictionary, so ending the section also reopens output when the depths
		// match.
		if (CustomTagParser.mode == 0) {
			if (this.depth == this.context5.currentDepth)
				this.context5.suppressOutput = false;
		} else
			this.context5.suppressOutput = false;
	}

	int depth;

	private final ExportState context5;
}
