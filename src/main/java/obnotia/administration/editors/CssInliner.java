/*
 * Rewrites HTML text so that CSS rules taken from marked style blocks are written into the markup
 * where their class references appear. Swing's StyleSheet parses each block, writeStyle turns each
 * parsed Style into declaration text through write, and the results go into styleMap for the apply
 * methods to put into the markup. convert picks one of two routes on the static
 * HTMLEditor.useStringConversion flag: a String route through extractStyleBlocks, buildStyleMap
 * and injectStyles, or a buffer route through applyStyleSheets, collectStyleNames and
 * applyStyleMap, optionally after collectRules and inlineStyles. The fields html, lowerHtml,
 * styleSheet, styleMap, styleBuffer and collectedRules are shared by every step, so an instance
 * carries one conversion at a time and keeps map entries and collected rules between calls.
 */
package obnotia.administration.editors;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.text.Style;
import javax.swing.text.html.CSS;
import javax.swing.text.html.StyleSheet;

public class CssInliner {

	StringBuffer html; //HTML being converted
	/**
	 * Assigned only in convert's string route; replaceIgnoreCase and replaceIfFollowedBy find
	 * matches in this copy and edit it at the same indices as the target buffer, so both must stay
	 * equal in length and aligned.
	 */
	StringBuffer lowerHtml;	//Lower case copy of HTML being converted (for string matching)
	StyleSheet styleSheet; //Style sheet currently being parsed
	boolean enabled = false; //whether style blocks and inline styles are collected first
	String collectedRules = ""; //Collected style block text
	/**
	 * Keys are style names from parsed blocks and values the written declaration text;
	 * buildStyleMap and collectStyleNames fill it and the apply methods read every entry. Nothing
	 * here clears it, so entries from earlier blocks or earlier convert calls are applied again,
	 * and a later style under the same key replaces the earlier value.
	 */
	Hashtable styleMap = new Hashtable(); //map where CSS rules are stored
	/**
	 * When set, writeStyle adds it to each Style object it writes, so it changes the style sheet's
	 * styles as well as the output.
	 */
	String fontFamily = null; //font family added to every written style
	/**
	 * Reset to a new buffer just before each writeStyle call; write appends to whatever buffer
	 * this holds at that moment.
	 */
	StringBuffer styleBuffer; //Buffer for styles currently being processed
	/**
	 * When true, the apply methods replace class references instead of writing style text for
	 * them, and convert ends by passing the buffer through getHtml.
	 */
	boolean keepClasses = false;

	/*
	 * Converts the given HTML, applying the rules of its style blocks.
	 */
	public String convert(String htm) {
		// The flag is static, so it selects this route for every instance; it also switches
		// branches in replaceIgnoreCase, replaceIfFollowedBy and applyStyleSheets.
		if (HTMLEditor.useStringConversion)
		{
			html = new StringBuffer(htm);
			// The lower-case copy is set up here because replaceIgnoreCase searches it when the
			// flag is set.
			lowerHtml = new StringBuffer(htm.toLowerCase());

			// The calls run innermost first: extractStyleBlocks applies the parsed block rules,
			// then each of the six replacements works on the previous one's output, so reordering
			// them changes what later replacements can see.
			String processedHtml = EditorUtils.replace(
									   EditorUtils.replace(
										   EditorUtils.replace(
											   EditorUtils.replace(
												   EditorUtils.replace(
													   EditorUtils.replace(
														   extractStyleBlocks(htm),
														   decode("")
														   , ""),
													   decode("")
													   , ""),
												   decode("")
												   , ""),
											   decode("")
											   , ""),
										   decode("")
										   , decode("")),
									   decode("")
									   , decode(""));

			// The last swap runs only when the first marker occurs and the second does not yet
			// occur in the result.
			if (processedHtml.indexOf(decode("")) != -1)
			{
				if (processedHtml.indexOf(decode("")) == -1)
				{
					processedHtml = EditorUtils.replace(
										processedHtml,
										decode(""),
										decode(""));
				}
			}

			return processedHtml;
		}

		// Any Throwable on this route is printed and swallowed; the method then returns whatever
		// html holds, which may be only partly converted.
		try {
			html = new StringBuffer(htm);

			// collectRules has to run before inlineStyles, because lookupStyle reads
			// collectedRules; in the other order the lookups would miss this document's rules.
			if (enabled) {
				collectRules();
				inlineStyles();
			}

			applyStyleSheets();
			// prepare, finish and cleanup have empty bodies in this class, so these calls change
			// html only where a subclass overrides them.
			this.prepare();

			this.finish();

			this.cleanup();

			// Same guarded swap as on the string route, done case-insensitively on the buffer.
			if (html.indexOf(decode("")) != -1) {

				if (html.indexOf(decode("")) == -1) {
					replaceIgnoreCase(html,decode(""),decode(""));
				}
			}

			if (this.keepClasses) {
				// getHtml edits html in place and returns that same buffer, after cutting out the
				// marked tags.
				html = this.getHtml();
			}
		} catch (Throwable e1) {
			e1.printStackTrace();
		}

		return html.toString();
	}

	void prepare() {}

	/**
	 * Two case-insensitive replacements on html, in this order; when the flag is set they also
	 * rely on lowerHtml mirroring html.
	 */
	void stripMarkers() {
		replaceIgnoreCase(html,decode(""),decode(""));
		replaceIgnoreCase(html,decode(""),decode(""));
	}

	void finish() {}

	void cleanup() {}

	/*
	 * Replace a string in a specified string buffer (case insensitive)
	 */
	void replaceIgnoreCase(StringBuffer sb, String from, String to) {

		if (!HTMLEditor.useStringConversion)
		{
			String s = EditorUtils.replace(sb.toString(), from, to);
			sb.replace(0, sb.length(), s);
		}
		else
		{
			int fidx = 0;
			// Matches are found in lowerHtml, not in sb, so sb must be the buffer lowerHtml
			// mirrors; each position found in the copy is used to edit both.
			StringBuffer lowerSb = lowerHtml;
			String lowerFrom = from.toLowerCase();
			String upperFrom = from.toUpperCase();

			// fidx stays 0 after a replacement, so every round rescans from the start; the loop
			// ends only when none of the three forms of from is left in the copy.
			while (fidx != -1) {
				// from is tried as given, then lower-cased, then upper-cased; with from "Class"
				// and a copy holding "class", the second search finds it.
				int tidx = lowerSb.indexOf(from,fidx);

				if (tidx == -1)
				{
					tidx = lowerSb.indexOf(lowerFrom,fidx);
				}

				if (tidx == -1)
				{
					tidx = lowerSb.indexOf(upperFrom,fidx);
				}

				if (tidx != -1){
					//The search starts again at the same position
					lowerSb.replace(tidx, tidx + from.length(), to);
					// Same edit at the same index as the one just made to lowerSb, which keeps
					// both buffers aligned for the next search.
					sb.replace(tidx, tidx + from.length(), to);
				}
				else
					fidx = -1;
			}
		}
	}

	/*
	 * Replace a string in a specified string buffer (case insensitive) only where
	 * it is followed by one of the given suffixes (everywhere if there are none)
	 */
	void replaceIfFollowedBy(StringBuffer sb, String from, String to, String[] suffixes) {

		if (HTMLEditor.useStringConversion)
		{
			// With the flag set, EditorUtils.replaceWithSuffixes does the whole job on a String
			// copy, and its result replaces the buffer's content.
			String s = EditorUtils.replaceWithSuffixes(sb.toString(), from, to, suffixes);
			sb.replace(0, sb.length(), s);
		}
		else
		{
			int fidx = 0;
			// On this route matches also come from lowerHtml, so sb must be the buffer it mirrors.
			StringBuffer lowerSb = lowerHtml;
			String lowerFrom = from.toLowerCase();
			String upperFrom = from.toUpperCase();

			while (fidx != -1){
				int tidx = lowerSb.indexOf(from,fidx);
				if (tidx == -1) {
					tidx = lowerSb.indexOf(lowerFrom,fidx);
				}
				if (tidx == -1) {
					tidx = lowerSb.indexOf(upperFrom,fidx);
				}
				if (tidx != -1){

					// With suffixes null every match is replaced; otherwise the text right after
					// the match must equal one of them exactly.
					if (suffixes != null) {
						boolean hasSuffix = false;
						for (int i = 0; i < suffixes.length; i++) {
							int elen = suffixes[i].length();
							// A suffix longer than the whole buffer is skipped without being
							// compared.
							if (elen > lowerSb.length()) {
								continue;
							}
							String subn = lowerSb.substring(tidx + from.length(),
															tidx + from.length() + elen);
							if (subn.equals(suffixes[i])) {
								hasSuffix = true;
								break;
							}
						}
						if (!hasSuffix) {
							// No suffix fits: the match stays and the search resumes one character
							// after its start.
							fidx = tidx + 1;
							continue;
						}
					}
					lowerSb.replace(tidx, tidx + from.length(), to);
					sb.replace(tidx, tidx + from.length(), to);
					// The search resumes after the replaced span measured in from's length: a
					// match at 10 of a 6-character from resumes at 16, which lies inside the
					// inserted text when to is longer.
					fidx = tidx + from.length();
				}
				else
					fidx = -1;
			}
		}
	}

	/*
	 * Parses each marked block of the given HTML into a style sheet and applies
	 * the resulting style map to the HTML.
	 */
	String extractStyleBlocks(String htm) {
		try {
			// fidx is the first start marker and tidx the first end marker in the whole text;
			// without either the text comes back unchanged.
			int fidx = htm.indexOf(decode(""));
			int tidx = htm.indexOf(decode(""));

			if (fidx == -1){
				return htm;
			}
			if (tidx == -1){
				return htm;
			}

			while (fidx != -1){
				// The block runs from its start marker to 8 characters past the end marker's
				// index: fidx 5 and tidx 40 take characters 5 through 47.
				String ruleText = htm.substring(fidx,tidx + 8);
				// Each block gets a new style sheet, so styles of one block are not parsed into
				// the next sheet; only styleMap keeps them.
				styleSheet = new PrefixStyleSheet(this);
				styleSheet.addRule(ruleText);
				// buildStyleMap rewrites the text, and the next markers are searched in the
				// rewritten text from the old end position.
				htm = buildStyleMap(htm);

				int last = fidx;
				fidx = htm.indexOf(decode(""), tidx);
				if (fidx <= last) break; //the search does not advance (empty markers)
				tidx = htm.indexOf(decode(""),fidx);
			}
			return htm;
		} catch (Throwable t) {
			// On failure the stack trace is printed and the text is returned as rewritten so far.
			t.printStackTrace();
		}
		return htm;
	}

	/*
	 * Appends the text of each marked block of the HTML to collectedRules.
	 */
	void collectRules() {
		try {
			// Same block search as extractStyleBlocks, but on html and without parsing; the raw
			// text is kept for lookupStyle.
			int fidx = html.indexOf(decode(""));
			int tidx = html.indexOf(decode(""));
			if (fidx == -1) return;
			if (tidx == -1) return;

			while (fidx != -1){
				String ruleText = html.substring(fidx,tidx + 8);
				// collectedRules only grows, so a second convert on the same instance appends the
				// same blocks again.
				collectedRules += ruleText;
				int last = fidx;
				fidx = html.indexOf(decode(""), tidx);
				if (fidx <= last) break; //the search does not advance (empty markers)
				tidx = html.indexOf(decode(""),fidx);
			}

		} catch (Throwable t) {}
	}

	/*
	 * Parses each marked block of the HTML into a style sheet and applies its rules.
	 */
	void applyStyleSheets() {
		if (HTMLEditor.useStringConversion)
		{
			// With the flag set, blocks go through extractStyleBlocks on a String copy, and html
			// becomes a new buffer holding the result.
			String htm = extractStyleBlocks(html.toString());
			html = new StringBuffer(htm);
			return;
		}

		try {
			int fidx = html.indexOf(decode(""));
			int tidx_apply = html.indexOf(decode(""));

			if (fidx == -1){
				return;
			}

			if (tidx_apply == -1){
				return;
			}

			while (fidx != -1){
				String ruleText = html.substring(fidx,tidx_apply + 8);
				// After addRule parses the block, collectStyleNames stores its styles and rewrites
				// html at once, so each block is applied before the next one is searched.
				styleSheet = new RuleStyleSheet(this);
				styleSheet.addRule(ruleText);
				// The vector of keys it returns is not used here.
				this.collectStyleNames();
				int last = fidx;
				fidx = html.indexOf(decode(""), tidx_apply);
				if (fidx <= last) break; //the search does not advance (empty markers)
				// tidx_apply is searched from the new start marker, so each block pairs a start
				// marker with the first end marker after it.
				tidx_apply = html.indexOf(decode(""),fidx);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/*
	 * Stores the written rules of every style in the current style sheet in the
	 * style map and applies them to the given HTML.
	 */
	public String buildStyleMap(String htm) {

		Vector keys = new Vector();
		StyleSheet ss = styleSheet;
		String defaultKey = "";
		Enumeration elist = ss.getStyleNames();

		//Write the default style
		styleBuffer = new StringBuffer();
		writeStyle("",ss.getStyle(""),false);
		String normal = styleBuffer.toString();
		if (normal == null){
			normal = "";
		} else{
			normal += "";
		}

		// Each named style is written into a fresh buffer, then wrapped between a prefix and a
		// closing literal to form its map value.
		while (elist.hasMoreElements()){
			String skey = (String)elist.nextElement();

			styleBuffer = new StringBuffer();
			writeStyle(skey,ss.getStyle(skey),false);
			String style = new StringBuffer().append(decode("")).append(styleBuffer.toString()).append("").toString();

			String key = skey;
			//Strip the part before the separator
			if (key.indexOf("") != -1){
				// The key keeps only the text after the first separator; the +1 drops the
				// separator itself, whereas collectStyleNames keeps it.
				key = skey.substring(skey.indexOf("") + 1);
			}

			// A later style with the same key replaces the earlier value.
			styleMap.put(key, style);
			if (!key.equals(decode(""))){
				keys.addElement(key);
			}
		}

		// injectStyles applies every map entry, including entries left from earlier blocks.
		htm = injectStyles(htm);
		return htm;

	}

	/*
	 * Stores the written rules of every style in the current style sheet in the
	 * style map (keys in lower case), applies the map to the HTML and returns the keys.
	 */
	public Vector collectStyleNames() {
		Vector keys = new Vector();

		// The map is recreated only when null; otherwise new keys are added to what is already
		// there.
		if (styleMap == null){
			styleMap = new Hashtable();
		}

		StyleSheet ss = styleSheet;
		String defaultKey = "";
		Enumeration elist = ss.getStyleNames();

		//Write the default style
		styleBuffer = new StringBuffer();
		writeStyle("",ss.getStyle(""),false);
		String normal = styleBuffer.toString();

		if (normal == null){
			normal = "";
		} else if (!normal.trim().equals("")){
			normal += "";
		}

		while (elist.hasMoreElements()){

			String skey = (String)elist.nextElement();

			styleBuffer = new StringBuffer();
			writeStyle(skey,ss.getStyle(skey),false);
			// Unlike buildStyleMap, the value also holds the default style's text between the
			// prefix and this style's own declarations, so each entry carries the shared defaults.
			String style = new StringBuffer().append(decode("")).append(normal).append(styleBuffer.toString()).append("").toString();

			String key;
			if (skey.indexOf("") != -1){
				// The key runs from the separator on, separator included, and is lower-cased, so
				// applyStyleMap sees lower-case selectors.
				key = skey.substring(skey.indexOf("")).toLowerCase();
			}
			else
				key = skey.toLowerCase();

			styleMap.put(key, style);

			if (!key.equals(decode(""))){
				keys.addElement(key);
			}

		}

		// The map is applied only after every name of this sheet has been stored.
		this.applyStyleMap();

		return keys;
	}

	/*
	 * Replaces marked tags by their looked-up styles, closing the styles again
	 * when the size drops, and then removes the remaining marked ranges.
	 */
	void inlineStyles() {
		// inline remembers the last style opened; how it starts picks the closing form when the
		// size drops.
		String inline = decode("");
		// osize is the size of the previous marked tag; 0 before the first tag means nothing is
		// open.
		int osize = 0;
		int start_p_tag = 0;
		int end_p_tag;
		String open_tag;
		while (start_p_tag != -1) {

			start_p_tag = html.indexOf(decode(""),start_p_tag);
			if (start_p_tag == -1) {
				break;
			}

			end_p_tag = html.indexOf("",start_p_tag);
			// open_tag is the tag text from 3 characters past its start up to its end, written
			// back into each rewritten tag.
			open_tag = html.substring(start_p_tag + 3,end_p_tag);
			// Size and style name come from the same tag text, and with two markers they form the
			// key searched in collectedRules.
			int size = parseSize(html.substring(start_p_tag,end_p_tag));
			decode("");
			String subs = extractBetween(html.substring(start_p_tag,end_p_tag));
			String lines = lookupStyle(new StringBuffer().append(decode("")).append(subs).append(decode("")).append(size).toString());

			// Same positive size as before: the tag is rewritten without a style, since the
			// current one stays open.
			if (size == osize && osize > 0) {
				html.replace(start_p_tag,end_p_tag + 1, new StringBuffer().append(decode("")).append(open_tag).append("").toString());
				// Each branch advances the scan by the length of the text it wrote, so the
				// rewritten tag is not scanned again.
				start_p_tag += new StringBuffer().append(decode("")).append(open_tag).append("").toString().length();
			} else if (size > osize && osize > 0) {
				// A larger size opens the looked-up style before the tag and records it in inline;
				// the two growing branches differ only in whether osize was 0.
				html.replace(start_p_tag,end_p_tag + 1, new StringBuffer().append(lines).append(decode("")).append(open_tag).append("").toString());
				start_p_tag += new StringBuffer().append(lines).append(decode("")).append(open_tag).append("").toString().length();
				inline = lines;
			} else if (size > osize && osize == 0) {
				html.replace(start_p_tag,end_p_tag + 1,new StringBuffer().append(lines).append(decode("")).append(open_tag).append("").toString());
				start_p_tag += new StringBuffer().append(lines).append(decode("")).append(open_tag).append("").toString().length();
				inline = lines;
			} else if (osize > 0 && size < osize) {
				String agg = decode("");
				if (inline.startsWith(decode("")))
				{
					agg = decode("");
				}

				//One closing part for each level dropped
				String closing = "";
				// A drop from 3 to 1 runs the loop for i = 1 and 2, giving two closing parts.
				for (int i = size; i < osize; i++)
				{
					closing = new StringBuffer().append(closing).append(agg).toString();
				}

				// A size of 0 writes the closings without rebuilding the tag.
				if (size > 0)
				{
					html.replace(start_p_tag,end_p_tag + 1,new StringBuffer().append(closing).append(decode("")).append(open_tag).append("").toString());
					start_p_tag += new StringBuffer().append(closing).append(decode("")).append(open_tag).append("").toString().length();
				}
				else
				{
					html.replace(start_p_tag,end_p_tag + 1, new StringBuffer().append(closing).append(decode("")).toString());
					start_p_tag += new StringBuffer().append(closing).append(decode("")).toString().length();
				}
			} else {
				// Remaining cases, such as both sizes being 0, leave the tag as it is and move
				// past it.
				start_p_tag = end_p_tag + 1;
			}

			// osize follows every tag, including tags left unchanged.
			osize = size;
		}

		start_p_tag = 0;
		while (start_p_tag != -1) {
			// Each range from a start marker through its end marker is cut out; the position then
			// moves one past the start, so an unclosed start marker is passed over.
			start_p_tag = html.indexOf(decode(""),start_p_tag);
			if (start_p_tag != -1) {
				end_p_tag = html.indexOf(decode(""),start_p_tag);
				if (end_p_tag != -1) {
					html.replace(start_p_tag,end_p_tag + decode("").length(),"");
				}
				start_p_tag = start_p_tag + 1;
			}
		}
	}

	/*
	 * Rewrites the marked tags of the HTML in several passes, opening looked-up
	 * styles when the size grows and closing them when it drops, and then removes
	 * the remaining marked ranges.
	 */
	void normalizeStyles() {
		// The passes below share osize: each pass starts by comparing against the size of the last
		// tag the previous pass saw.
		String inline = decode("");
		int osize = 1;
		int start_p_tag = 0;
		int end_p_tag;

		while (start_p_tag != -1) {
			// First pass: every marked tag is replaced by its looked-up style followed by a
			// marker, whatever its size.
			start_p_tag = html.indexOf(decode(""), start_p_tag);
			end_p_tag = html.indexOf("",start_p_tag);

			if (start_p_tag == -1) {
				break;
			}
			int size = parseSize(html.substring(start_p_tag,end_p_tag));
			decode("");
			String subs = extractBetween(html.substring(start_p_tag,end_p_tag));
			String lines = lookupStyle(new StringBuffer().append(decode("")).append(subs).append(decode("")).append(size).toString());
			osize = size;
			html.replace(start_p_tag,end_p_tag + 1,new StringBuffer().append(lines).append(decode("")).toString());
			start_p_tag += new StringBuffer().append(lines).append(decode("")).toString().length();
			inline = lines;
		}

		start_p_tag = 0;
		// Second pass compares each tag's size with the previous one: equal gets a fixed
		// replacement, larger opens the looked-up style, smaller closes one part per level
		// dropped.
		while (start_p_tag != -1) {
			start_p_tag = html.indexOf(decode(""),start_p_tag);

			if (start_p_tag == -1) {
				break;
			}

			end_p_tag = html.indexOf("",start_p_tag);
			int size = parseSize(html.substring(start_p_tag,end_p_tag));
			decode("");
			String subs = extractBetween(html.substring(start_p_tag,end_p_tag));
			String lines = lookupStyle(new StringBuffer().append(decode("")).append(subs).append(decode("")).append(size).toString());

			if (size == osize) {
				html.replace(start_p_tag,end_p_tag + 1,
				decode(""));
				start_p_tag += decode("").length();
			} else if (size > osize) {
				lines = lookupStyle(new StringBuffer().append(decode("")).append(subs).append(decode("")).append(size).toString());
				html.replace(start_p_tag,end_p_tag + 1,new StringBuffer().append(lines).append(decode("")).toString());
				start_p_tag += new StringBuffer().append(lines).append(decode("")).toString().length();
				inline = lines;
			} else {
				String agg = decode("");
				if (inline.startsWith(decode(""))) {
					agg = decode("");
				}
				String closing = "";
				for (int i = size; i < osize; i++) {
					closing = new StringBuffer().append(closing).append(agg).toString();
				}
				html.replace(start_p_tag,end_p_tag + 1,new StringBuffer().append(closing).append(decode("")).toString());
				start_p_tag += new StringBuffer().append(closing).append(decode("")).toString().length();
			}
			osize = size;
		}

		start_p_tag = 0;
		// Third pass: a drop writes one closing part per level between two literals; then the
		// first 4 characters of the next match after the position are overwritten.
		while (start_p_tag != -1) {
			start_p_tag = html.indexOf(decode(""),start_p_tag);
			end_p_tag = html.indexOf("",start_p_tag);

			if (start_p_tag == -1) {
				break;
			}
			int size = parseSize(html.substring(start_p_tag,end_p_tag));

			if (size < osize) {
				String closing = "";
				for (int i = size; i < osize; i++) {
					closing = new StringBuffer().append(closing).append(decode("")).toString();
				}
				html.replace(start_p_tag,end_p_tag + 1,new StringBuffer().append(decode("")).append(closing).append(decode("")).toString());
				start_p_tag += new StringBuffer().append(decode("")).append(closing).append(decode("")).toString().length();
			} else {
				html.replace(start_p_tag,end_p_tag + 1,decode(""));
				start_p_tag = start_p_tag + decode("").length();
			}

			int next_tag = html.indexOf(decode(""), start_p_tag);
			if (next_tag != -1) {
				html.replace(next_tag,next_tag + 4, decode(""));
				start_p_tag = next_tag + decode("").length();
			}
			osize = size;
		}

		start_p_tag = 0;
		// Fourth pass: growing sizes take their style from appendStyle at the tag's position, and
		// any drop writes a single closing part however many levels it spans.
		while (start_p_tag != -1) {
			start_p_tag = html.indexOf(decode(""),start_p_tag);
			if (start_p_tag == -1) {
				break;
			}
			end_p_tag = html.indexOf("", start_p_tag);
			int size = parseSize(html.substring(start_p_tag,end_p_tag));
			String lines = decode("");
			if (size == osize) {
				html.replace(start_p_tag,end_p_tag + 1,decode(""));
				start_p_tag += decode("").length();
			} else if (size > osize) {
				lines = appendStyle(start_p_tag);
				html.replace(start_p_tag,end_p_tag + 1,new StringBuffer().append(lines).append(decode("")).toString());
				start_p_tag += new StringBuffer().append(lines).append(decode("")).toString().length();
				inline = lines;
			}
			else
			{
				String agg = decode("");
				if (inline.startsWith(decode(""))) {
					agg = decode("");
				}

				html.replace(start_p_tag,end_p_tag + 1,new StringBuffer().append(agg).append(decode("")).toString());
				start_p_tag += new StringBuffer().append(agg).append(decode("")).toString().length();
			}
			osize = size;
		}

		start_p_tag = 0;
		// Leftover marked ranges are cut out as in inlineStyles.
		while (start_p_tag != -1) {
			start_p_tag = html.indexOf(decode(""),start_p_tag);
			if (start_p_tag != -1) {
				end_p_tag = html.indexOf(decode(""),start_p_tag);
				if (end_p_tag != -1) {
					html.replace(start_p_tag,end_p_tag + decode("").length(), "");
				}
				start_p_tag = start_p_tag + 1;
			}
		}
	}

	/*
	 * Look up the style for a given key in the collected rules
	 */
	String lookupStyle(String searchKey) {

		// The key is searched in the raw block text gathered by collectRules; the element is the
		// text between the next two delimiters after it.
		int idx = collectedRules.indexOf(searchKey);

		if (idx == -1){
			return decode("");
		}
		idx = collectedRules.indexOf("", idx);
		if (idx == -1){
			return decode("");
		}
		int idx2 = collectedRules.indexOf("", idx + 1);
		if (idx2 == -1){
			return decode("");
		}
		// The element starts one character after the first delimiter, leaving the delimiter out.
		String element = collectedRules.substring(idx + 1, idx2);

		if (element == null){
			return decode("");
		}

		// Inside the element the value runs from the end of a marker to the next delimiter; it is
		// compared, ignoring case, with five literals in order, and the first match decides the
		// result.
		if (element.indexOf(decode("")) != -1)
		{
			int idx3 = element.indexOf(decode(""));
			int idx3_ = element.indexOf("", idx3 + decode("").length());
			String len = element.substring(idx3 + decode("").length(),idx3_);

			if (len.equalsIgnoreCase(decode("")))
			{
				return decode("");
			}

			if (len.equalsIgnoreCase(decode("")))
			{
				return decode("");
			}

			if (len.equalsIgnoreCase(decode("")))
			{
				return decode("");
			}

			if (len.equalsIgnoreCase(decode("")))
			{
				return decode("");
			}

			if (len.equalsIgnoreCase(decode("")))
			{
				return decode("");
			}

			// A value matching none of the literals, or an element without the marker, gets a
			// default.
			return decode("");
		}
		else
		{
			return decode("");
		}
	}

	/*
	 * Builds the style for the marked tag found at or after the given position,
	 * from the letter that follows the marker inside it
	 */
	String appendStyle(int start)
	{
		// The tag runs from the first marker at or after start to the next end marker; reading
		// starts one character past the marker.
		int idx = html.indexOf(decode(""), start);
		if (idx == -1){
			return decode("");
		}
		int idx2 = html.indexOf(decode(""), idx);

		if (idx2 == -1){
			return decode("");
		}

		String len = html.substring(idx + decode("").length() + 1,idx2);

		// Only the text after an inner marker is examined, with an optional prefix cut off first.
		int idx3 = len.indexOf(decode(""));
		if (idx3 > -1)
		{
			len = len.substring(idx3 + decode("").length());

			if (len.startsWith(decode("")))
			{
				int prefixEnd = len.indexOf(decode(""));
				len = len.substring(prefixEnd + decode("").length());
			}

			// num is the char value of the first remaining character.
			int num = len.charAt(0);
			if (Character.isLetter((char) num)){
				// Character.isLetter also accepts letters outside ASCII; those fall into these
				// bounds checks and get the default, for example 'é' (233).
				if (num <= 64)
				{
					return decode("");
				}

				if (num >= 123)
				{
					return decode("");
				}

				// Lower-case 'i' (105), 'v' (118) and 'x' (120) have their own results; any other
				// lower-case ASCII letter gives num - 96, so 'c' (99) yields 3.
				if (Character.isLowerCase((char) num))
				{
					if (num == 105)
					{
						return decode("");
					}

					if (num == 118)
					{
						return decode("");
					}

					if (num == 120)
					{
						return decode("");
					}
					//Position of the letter in the alphabet
					return new StringBuffer().append(decode("")).append(num - 96).append(decode("")).toString();
				}

				// Upper-case 'I' (73), 'V' (86) and 'X' (88) are handled the same way, and other
				// capitals give num - 64, so 'D' (68) yields 4.
				if (num == 73)
				{
					return decode("");
				}

				if (num == 86)
				{
					return decode("");
				}

				if (num == 88)
				{
					return decode("");
				}
				return new StringBuffer().append(decode("")).append(num - 64).append(decode("")).toString();
			}
		}
		// A non-letter first character, or no inner marker, gives the default.
		return decode("");
	}

	/*
	 * Given an open tag, return the size number it carries (0 if missing or invalid)
	 */
	int parseSize(String op) {
		// A missing marker gives 0. The number runs from the end of the second match up to the
		// next space; text that does not parse, such as "x", also gives 0, while "12" gives 12.
		int rsInt = 0;
		int idx = op.indexOf(decode(""));

		if (idx == -1)
		{
			return rsInt;
		}
		idx = op.indexOf(decode(""),idx);

		if (idx == -1)
		{
			return rsInt;
		}

		int idx2 = op.indexOf(" ", idx);
		String res = op.substring(idx + decode("").length(), idx2);
		try {
			rsInt = Integer.parseInt(res);
		} catch (Throwable t) {
			rsInt = 0;
		}
		return rsInt;
	}

	/*
	 * Given an open tag, return the index number it carries (1 if missing or invalid)
	 */
	int parseIndex(String op) {
		// Defaults to 1 rather than 0; the number runs from the end of the marker to the next
		// closing marker, and a parse failure also gives 1.
		int rsInt = 1;
		int idx = op.indexOf(decode(""));
		if (idx == -1){
			return rsInt;
		}
		String res = op.substring(idx + decode("").length(),op.indexOf(decode(""),idx));
		try {
			rsInt = Integer.parseInt(res);
		} catch (Throwable t) {
			rsInt = 1;
		}
		return rsInt;
	}

	/*
	 * Get the trimmed characters between two markers of the given string
	 */
	String extractBetween(String s) {
		String rsString = decode("");
		// Without the opening marker the default comes back; otherwise the text up to the next
		// marker, with surrounding whitespace trimmed.
		int idx = s.indexOf(decode(""));

		if (idx == -1){
			return rsString;
		}

		int idx2 = s.indexOf(decode(""), idx);
		rsString = s.substring(idx + decode("").length(),idx2);
		return rsString.trim();
	}

	/*
	 * Apply the rules of the style map to the HTML
	 */
	void applyStyleMap() {
		// Hashtable hands out keys in no defined order, so the order in which selectors are
		// applied does not follow the style sheet.
		Enumeration rules = styleMap.keys();
		while (rules.hasMoreElements()) {
			String selector = (String)rules.nextElement();
			String style = (String)styleMap.get(selector);

			String searchKey = selector.trim();
			int tidx = searchKey.indexOf("");
			String classOnly = searchKey;
			String justClass = selector;

			// With a separator, classOnly keeps it and what follows, justClass only what follows.
			if (tidx != -1){
				classOnly = selector.substring(selector.indexOf(""));
				justClass = selector.substring(selector.indexOf("") + 1);
			}

			if(!keepClasses){
				if(classOnly.startsWith("")){

					// Prefixed selectors have three search forms built from justClass replaced
					// with the style text in one replaceEach call.
					String[] searchStrings = {new StringBuffer().append(decode("")).append(justClass).toString(),
							new StringBuffer().append(decode("")).append(justClass).append("").toString(),
							new StringBuffer().append(decode("")).append(justClass).append("").toString()};

					html = EditorUtils.replaceEach(html,searchStrings,style,decode(""));

				}
				else{

					// Other selectors keep their name and get the style text appended after a
					// space.
					html = EditorUtils.replaceEach(html,new String[]{justClass},new StringBuffer().append(justClass).append(" ").append(style).toString(),decode(""));

				}
			}
			else{
				// With keepClasses set no style text is written; two replaceIgnoreCase calls run
				// for the selector instead.
				this.replaceIgnoreCase(html,new StringBuffer().append(decode("")).append(justClass).toString(),"");
				this.replaceIgnoreCase(html,decode(""),"");
			}
		}

		// The closing replacement runs only when its marker occurs in html.
		if (this.html.indexOf(decode("")) == -1) {
			return;
		}
		this.replaceIgnoreCase(html,decode(""),"");
	}

	/*
	 * Apply the rules of the style map to the HTML buffer, rule by rule
	 */
	void applyClassRules() {
		// Works like applyStyleMap on html, but matches must be followed by a space or another
		// listed suffix, and selectors whose justClass is absent from html are skipped.
		Enumeration rules = styleMap.keys();
		while (rules.hasMoreElements()) {
			String selector = (String)rules.nextElement();
			String style = (String)styleMap.get(selector);

			String searchKey = selector.trim();
			int tidx = searchKey.indexOf("");
			String classOnly = searchKey;
			String justClass = selector;

			if (tidx != -1){
				classOnly = selector.substring(selector.indexOf(""));
				justClass = selector.substring(selector.indexOf("") + 1);
			}

			if(!keepClasses){
				if (html.indexOf(justClass) == -1) continue;

				// The first two tests are opposites, so exactly one of these two replacements
				// runs; the third repeats the first test and adds two more replacements and a
				// cleanup.
				if(classOnly.startsWith("")){
					this.replaceIfFollowedBy(html,new StringBuffer().append(decode("")).append(justClass).toString(),style,new String[]{" ", ""});
				}
				if(!classOnly.startsWith("")){
					this.replaceIfFollowedBy(html, new StringBuffer().append("").append(justClass).toString(), new StringBuffer().append("").append(justClass).append(" ").append(style).toString(), new String[] {" ", ""});
				}
				if(classOnly.startsWith("")){
					this.replaceIgnoreCase(html,new StringBuffer().append(decode("")).append(justClass).append("").toString(),style);
					this.replaceIgnoreCase(html,new StringBuffer().append(decode("")).append(justClass).append("").toString(),style);
					this.replaceIgnoreCase(html,decode(""),"");
				}
			}
			else{
				this.replaceIgnoreCase(html,new StringBuffer().append(decode("")).append(justClass).toString(),"");
				this.replaceIgnoreCase(html,decode(""),"");
			}
		}
	}


	/**
	 * Apply the rules of the style map to the given HTML code.
	 */
	String injectStyles(String htm) {
		// Works on a String and returns the result; unlike applyStyleMap the selector is used
		// whole, not split at a separator.
		Enumeration rules = styleMap.keys();
		new StringBuffer(htm.toString().toLowerCase());

		while (rules.hasMoreElements()) {
			String selector = (String)rules.nextElement();
			String style = (String)styleMap.get(selector);

			if (!this.keepClasses){
				// Innermost first: the prefixed selector becomes the style where a listed suffix
				// follows, the bare selector gets the style appended after a space, a marker swap
				// follows, then a second prefixed form with three suffixes, then a last
				// replacement.
				htm = EditorUtils.replace(
						EditorUtils.replaceWithSuffixes(
							EditorUtils.replace(
								EditorUtils.replaceWithSuffixes(
									EditorUtils.replaceWithSuffixes(htm,
										new StringBuffer().append(decode("")).append(selector).toString(), style,
										new String[]{" ", ""}),
									new StringBuffer().append("").append(selector).toString(),
									new StringBuffer().append("").append(selector).append(" ").append(style).toString(),
									new String[]{" ", ""}),
								decode(""), decode("")),
							new StringBuffer().append(decode("")).append(selector).toString(), style,
							new String[]{" ", "", ""}),
						decode(""), "");
			} else{
				htm = EditorUtils.replace(htm,new StringBuffer().append(decode("")).append(selector).toString(),"");
				htm = EditorUtils.replace(htm,decode(""),"");
			}
		}
		return htm;
	}

	/*
	 * Writes the CSS attributes of the given style to the style buffer, splitting
	 * margin into its four sides. Returns whether a non-margin attribute was written.
	 */
	boolean writeStyle(String sname, Style style, boolean renderDefaults){
		boolean rsBoo = false;

		// A null style writes nothing and returns false.
		if (style == null) return false;

		if (fontFamily != null){
			// The font family goes into the Style before its attributes are listed, so it is
			// written like any other attribute.
			style.addAttribute(CSS.Attribute.FONT_FAMILY,fontFamily);
		}

		Enumeration attributes = style.getAttributeNames();

		if (attributes == null){
			return rsBoo;
		}

		while ( attributes.hasMoreElements()){
				Object attribute = attributes.nextElement();

				// Only CSS.Attribute keys are written; other kinds of attribute in the Style are
				// passed over.
				if (attribute instanceof CSS.Attribute){
					Object value = style.getAttribute(attribute);
					String strval = value.toString();

					//Break up margin rules into component parts (top/right/bottom/left)
					if (attribute == CSS.Attribute.MARGIN){
						strval = strval.trim();
						StringTokenizer toks = new StringTokenizer(strval," ");

						int cind = 0;
						CSS.Attribute[] attribs = {CSS.Attribute.MARGIN_TOP,
												   CSS.Attribute.MARGIN_RIGHT,
												   CSS.Attribute.MARGIN_BOTTOM,
												   CSS.Attribute.MARGIN_LEFT};
						int sizeToks = toks.countTokens();

						// Shorthand with more than four values is treated as four; the loop also
						// stops after four tokens.
						if (sizeToks > 4)
						{
							sizeToks = 4;
						}

						write("");

						while (toks.hasMoreTokens() && cind < attribs.length){
							String marg = toks.nextToken();

							// Four tokens fill top, right, bottom and left, one per loop turn.
							if ((sizeToks == 4))
							{
								write(new StringBuffer().append(attribs[cind]).append("").toString());
								write(decode(""));
								write(marg);
								write("");
								cind++;
							}
							else if ((sizeToks == 2))
							{
								// Two tokens: the first goes to top and bottom, the second, read
								// inside this branch, to right and left, so "1px 2px" gives top
								// 1px, bottom 1px, right 2px and left 2px in one turn.
								write(new StringBuffer().append(attribs[0]).append("").toString());
								write(decode(""));
								write(marg);
								write("");
								write(new StringBuffer().append(attribs[2]).append("").toString());
								write(decode(""));
								write(marg);
								write("");
								marg = toks.nextToken();
								write(new StringBuffer().append(attribs[1]).append("").toString());
								write(decode(""));
								write(marg);
								write("");
								write(new StringBuffer().append(attribs[3]).append("").toString());
								write(decode(""));
								write(marg);
								write("");
							}
							else if ((sizeToks == 1))
							{
								// One token is written to all four sides.
								write(new StringBuffer().append(attribs[0]).append("").toString());
								write(decode(""));
								write(marg);
								write("");
								write(new StringBuffer().append(attribs[1]).append("").toString());
								write(decode(""));
								write(marg);
								write("");
								write(new StringBuffer().append(attribs[2]).append("").toString());
								write(decode(""));
								write(marg);
								write("");
								write(new StringBuffer().append(attribs[3]).append("").toString());
								write(decode(""));
								write(marg);
								write("");
							}
							else if ((sizeToks == 3))
							{
								// Three tokens: the first to top, the second to right and left,
								// the third to bottom.
								write(new StringBuffer().append(attribs[0]).append("").toString());
								write(decode(""));
								write(marg);
								write("");
								marg = toks.nextToken();
								write(new StringBuffer().append(attribs[1]).append("").toString());
								write(decode(""));
								write(marg);
								write("");
								write(new StringBuffer().append(attribs[3]).append("").toString());
								write(decode(""));
								write(marg);
								write("");
								marg = toks.nextToken();
								write(new StringBuffer().append(attribs[2]).append("").toString());
								write(decode(""));
								write(marg);
								write("");
							}
						}
						// Margin never sets rsBoo, so the return value and the separator logic
						// depend only on other attributes.
						continue;
					}
					if (strval == null){
						continue;
					}

					if (!renderDefaults){
						renderDefaults = true;
					}
					//Separate from the previous declaration unless it already ends with ';'
					if (!rsBoo){
						rsBoo = true;
					} else if ((styleBuffer != null) && (styleBuffer.length() > 0)){
						char last = styleBuffer.charAt(styleBuffer.length() - 1);
						if (last != ';'){
							write("");
						}
					}
					// Each declaration is the attribute name, a separator literal, then the value.
					write(attribute.toString());
					write(decode(""));
					write(strval);
				}
		}
		return rsBoo;
	}

	/**
	 * Appends to the buffer styleBuffer holds at the call; every caller of writeStyle resets it
	 * first.
	 */
	void write(String s){
		styleBuffer.append(s);
	}

	/**
	 * Has to be set before convert, since the apply methods and the end of convert read it.
	 */
	public void setKeepClasses(boolean b){
		keepClasses = b;
	}
	/**
	 * Runs one conversion on a fixed input and discards the result.
	 */
	public static void main(String args[]){
		new CssInliner().convert(decode(""));
	}
	/**
	 * Cuts each start tag through the next end tag out of html and returns that same buffer; which
	 * pair is searched depends on whether a marker occurs in it.
	 */
	public StringBuffer getHtml()
	{
		int from = 0;
		StringBuffer buffer = html;
		String startTag = decode("");
		String endTag = "";
		String replacement = "";

		if (buffer.indexOf(decode("")) != -1){
			startTag = decode("");
			endTag = "";
		}

		//The search starts again at the same position after each replacement
		while (from != -1){
			// The start tag is tried as given, then lower-cased, then upper-cased.
			int start = buffer.indexOf(startTag, from);
			if (start == -1){
				start = buffer.indexOf(startTag.toLowerCase(), from);
			}
			if (start == -1){
				start = buffer.indexOf(startTag.toUpperCase(), from);
			}
			if (start != -1){
				// The end tag is searched from 8 characters past the start, and the cut runs
				// through one character past its index.
				int end = buffer.indexOf(endTag, start + 8);
				int before = buffer.length();
				buffer.replace(start,end + 1,replacement);
				if (buffer.length() == before) break; //nothing removed: the search does not advance
			}
			else{
				from = -1;
			}
		}

		return buffer;
	}

	/**
	 * Each character is XORed with one of five constants chosen by its index mod 5, so index 7
	 * uses the third; the length is kept, and because XOR undoes itself, decoding a result again
	 * gives back the input.
	 */
	private static String decode(String toDecode) {

      char[] contents = toDecode.toCharArray();
      int toDecodeLength = contents.length;
      int currentChar = 0;

      while (toDecodeLength != currentChar) {
	      switch (currentChar%5) {
	                      case 0: contents[currentChar] = (char) (contents[currentChar] ^ 'L');
	                              break;
	                      case 1: contents[currentChar] = (char) (contents[currentChar] ^ 'q');
	                              break;
	                      case 2: contents[currentChar] = (char) (contents[currentChar] ^ '_');
	                              break;
	                      case 3: contents[currentChar] = (char) (contents[currentChar] ^ '\'');
	                              break;
	                      default: contents[currentChar] = (char) (contents[currentChar] ^ '\024');
	      }
	      currentChar++;
	  }

      return new String(contents);
    }

}
