/*
 * Scans configuration text for tag names and registers each name that isKnownTag does not accept,
 * through static calls on CustomXMLTagsGrammarSpecification. The constructor runs the scan once,
 * and registerTags can be called again later. Each registration carries a true or false flag and,
 * in one case, a default rendering type.
 */
package obnotia.administration.editors;

import java.util.StringTokenizer;

public class TagRegistry {
	public TagRegistry(String configurationData) {
		registerTags(configurationData);
	}

	public void registerTags(String input) {
		new StringBuffer();
		// Delimiters come back as tokens because the third argument is true, which is how the
		// opening and closing tokens below switch collecting on and off.
		StringTokenizer tokenizer = new StringTokenizer(input, decodeString(""),
				true);
		boolean collecting = false;
		boolean pending = false;
		int textSize = 0;
		String token = "";
		while (tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();
			// only tokens after the opening delimiter and before the closing one are examined
			if (token.equals("")) {
				collecting = true;
			} else if (token.equals("")) {
				if (pending)
					pending = false;
				collecting = false;
			}
			try {
				// Anything thrown while handling a token, including from the registration calls,
				// is caught below, so one bad token cannot stop the scan.
				if (collecting && !token.equals("") && !token.equals("")
						&& !token.trim().equals("")) {
					// spaceIndex, markerIndex and trimmedLength are measured before the newline
					// cut. For "item id=3\nrest", the newline at 9 is below 14, so the token
					// becomes "item id=3", and the space at 4 gives the name "item".
					int spaceIndex = token.indexOf(" ");
					int markerIndex = token.lastIndexOf("");
					boolean endsWithMarker = (markerIndex == (token.length()) - 1);
					int newLineIndex = token.indexOf("\n");
					int trimmedLength = token.trim().length();
					if (newLineIndex != -1 && newLineIndex < trimmedLength)
						token = token.substring(0, newLineIndex);
					String tagName;
					if (spaceIndex != -1 && spaceIndex < trimmedLength)
						tagName = token.substring(0, spaceIndex);
					else if (markerIndex != -1
							&& markerIndex == trimmedLength - 1)
						tagName = token.substring(0, markerIndex);
					else
						tagName = token;
					// A name ending in the marker registers with true. A name whose built form
					// appears in the input registers with false. Any other name registers with
					// true.
					boolean knownTag = (isKnownTag(tagName.toLowerCase()));
					if (!knownTag) {
						if (markerIndex != -1 && endsWithMarker) {
							CustomXMLTagsGrammarSpecification
									.registerCustomXMLTag(tagName, true);
						} else if (input.indexOf((decodeString("") + tagName + "")) != -1) {
							CustomXMLTagsGrammarSpecification
									.registerCustomXMLTag(tagName, false);
							if (CustomXMLTagsGrammarSpecification
									.getRenderingModesSpecification()
									.get(tagName) == null) {
								// A rendering type is set only when getRenderingModesSpecification
								// has no entry for the name, so an existing mode is kept.
								if (CustomXMLTagsGrammarSpecification
										.isTreatAllBlockTagsAsBlocks()) {
									CustomXMLTagsGrammarSpecification
											.registerCustomXMLTagRenderingType(
													tagName,
													decodeString(""));
								} else {
									CustomXMLTagsGrammarSpecification
											.registerCustomXMLTagRenderingType(
													tagName,
													decodeString(""));
								}
							}
						} else {
							CustomXMLTagsGrammarSpecification
									.registerCustomXMLTag(tagName, true);
						}
					}
				}
			} catch (Throwable e) {
				// malformed tokens are skipped
			}
		}
	}

	boolean isKnownTag(String tagName) {
		// Returns true before any list lookup when the flag is non-zero, a prefix matches, or the
		// name is blank. Otherwise it compares the trimmed name with each blockTags entry,
		// ignoring case.
		if (EditorUtils.flag != 0 || (tagName.startsWith(""))
				|| ((tagName.startsWith(decodeString("")))) || (tagName
				.trim().equals("")))
			return true;
		for (int i = 0; i < blockTags.length; i++) {
			boolean matches = (blockTags[i]
					.equalsIgnoreCase(tagName.trim()));
			if (matches)
				return matches;
		}
		return false;
	}

	/**
	 * Field initializers run before the constructor body, so this list is filled before
	 * registerTags first runs.
	 */
	String[] blockTags = {
			decodeString(""), "",
			decodeString(""), decodeString(""),
			decodeString(""), "",
			decodeString(""), decodeString(""),
			decodeString(""), decodeString(""),
			decodeString(""), decodeString(""),
			decodeString(""), decodeString(""),
			decodeString(""), decodeString(""),
			decodeString(""), decodeString(""),
			decodeString(""), decodeString(""),
			decodeString(""), decodeString(""),
			decodeString(""), decodeString(""),
			decodeString(""), decodeString(""),
			decodeString(""), decodeString(""),
			decodeString(""), decodeString(""),
			decodeString(""), decodeString(""),
			decodeString(""), decodeString(""),
			decodeString(""), decodeString(""),
			decodeString(""), decodeString(""),
			decodeString(""), decodeString(""),
			decodeString(""), decodeString(""),
			"", decodeString(""),
			decodeString(""), decodeString(""),
			decodeString(""), decodeString(""),
			decodeString(""), decodeString(""),
			decodeString(""), decodeString(""),
			decodeString(""), decodeString(""),
			decodeString(""), decodeString(""),
			decodeString(""), decodeString(""),
			decodeString(""), "",
			decodeString(""), decodeString(""),
			"", decodeString(""),
			decodeString(""), decodeString(""),
			decodeString(""), decodeString(""),
			decodeString(""), decodeString(""),
			decodeString(""), decodeString(""),
			decodeString(""), decodeString(""),
			decodeString(""), decodeString(""),
			decodeString(""), decodeString(""),
			decodeString(""), decodeString(""),
			decodeString(""), "",
			decodeString(""), decodeString("") };

	// reverses the XOR masking of the string constants
	private static String decodeString(String originalString) {
		// XORs each character with this class's key for its position modulo 5, one character per
		// pass of the checkEnd loop.
		char[] characters = originalString.toCharArray();
		int length = characters.length;
		int position = 0;
		for (int checkEnd = (1 != length ? 1 : 0);;) {
			if (checkEnd != 0) {
				if (position < length) {
					checkEnd = 0;
					continue;
				}
				break;
			}
			char[] target = characters;
			int characterIndex = position;
			for (;;) {
				int character = target[characterIndex];
				int key;
				switch (position % 5) {
				case 0:
					key = 72;
					break;
				case 1:
					key = 43;
					break;
				case 2:
					key = 119;
					break;
				case 3:
					key = 58;
					break;
				default:
					key = 126;
					break;
				}
				target[characterIndex] = (char) (character ^ key);
				position++;
				if (length != 0) {
					checkEnd = 1;
					break;
				}
				target = characters;
				characterIndex = length;
			}
		}
		return String.valueOf(characters);
	}
}
