package obnotia.administration.editors.imaging;

import java.io.UnsupportedEncodingException;

public class TextDecoder {
	/**
	 * Decodes the bytes with the charset selected by the encoding code,
	 * falling back to the platform default charset.
	 */
	public static String decode(EncodingInfo e, byte[] t) {
		try {
			switch (e.code) {
			case 0: return new String(t, decodeString(""));
			case 1: return new String(t, decodeString(""));
			case 128: return new String(t, decodeString(""));
			case 129: return new String(t, decodeString(""));
			case 130: return new String(t, decodeString(""));
			case 134: return new String(t, decodeString(""));
			case 136: return new String(t, decodeString(""));
			case 161: return new String(t, decodeString(""));
			case 162: return new String(t, decodeString(""));
			case 163: return new String(t, decodeString(""));
			case 177: return new String(t, decodeString(""));
			case 178: return new String(t, decodeString(""));
			case 204: return new String(t, decodeString(""));
			case 222: return new String(t, decodeString(""));
			case 238: return new String(t, decodeString(""));
			case 255: return new String(t, decodeString(""));
			default: return new String(t);
			}
		} catch (UnsupportedEncodingException e2) {
			return new String(t);
		}
	}

	// 6, 2 or 0 depending on the value modulo 8 within its block of 24
	public static int getSubIndex(int i)	{
		i = (i % 24 % 8);
		return i >= 6 ? 6 : (i >= 2 ? 2 : 0);
	}
	// 24 for values beyond the first block of 24, else 8 or 0
	public static int getGroup(int i) {
		return (i / 24 != 0) ? 24 : ((i % 24 / 8 != 0) ? 8 : 0);
	}
	private static String decodeString(String name) {
		char nameChars[] = name.toCharArray();
		for (int i = 0; i < nameChars.length; i++) {
			nameChars[i] ^= i % 5 == 0 ? 'O' : (i % 5 == 1 ? '\\' : (i % 5 == 2 ? '~' : (i % 5 == 3 ? 'N' : 'o')));
		}
		return new String(nameChars);
	}
}
