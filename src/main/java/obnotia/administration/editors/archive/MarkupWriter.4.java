package obnotia.administration.editors.archive;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Node;
import org.w3c.dom.Text;

// Handles colour parsing, reading entries from zip archives, base64 encoding,
// Roman numerals, and reading size and width attributes from nodes.
public class MarkupWriter implements NodeVisitor
{
	private static final char[] base64Chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	// Roman numeral symbols per decimal place: the one-symbol and the five-symbol
	static final char[][] emptyRows = { { 'I', 'V' }, { 'X', 'L' }, { 'C', 'D' }, { 'M' } };

	public Color parseColor(String color)
	{
		Color clr = null;
		if (color != null && color.equalsIgnoreCase(xorDecode("")))
		{
			return Color.black;
		}
		int length = color.length();
		if (color.startsWith(""))
		{
			color = color.substring(1, Math.min(color.length(), 7));
		}
		try
		{
			clr = Color.decode(xorDecode("") + color);
		}
		catch (NumberFormatException _nfex)
		{
		}
		return clr;
	}

	public String appendZipEntry(String message)
	{
		String rv = "";
		try
		{
			zipStream = new ZipInputStream(baseUrl.openConnection().getInputStream());
			ZipEntry zipEntry = null;
			while((zipEntry = zipStream.getNextEntry()) != null)
			{
				if(zipEntry != null)
				{
					if(zipEntry.getName().equals(xorDecode("") + message))
					{
						break;
					}
				}
			}
			if(zipEntry != null)
			{
				try
				{
					InputStream zis = zipStream;
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					int available = 0;
					byte buf[] = new byte[1000];
					do
					{
						available = zis.available();
						if(available == 0)
							break;
						if(available >= buf.length)
						{
							available = zis.read(buf, 0, buf.length);
						}
						else
						{
							available = zis.read(buf, 0, available);
						}
						// End of the entry reached
						if(available < 0)
							break;
						bytes.write(buf, 0, available);
					}
					while(true);
					bytes.flush();
					String type = xorDecode("");
					output.append(xorDecode("") + type + base64Encode(bytes.toByteArray()) + "");
				}
				catch (Throwable t)
				{
					t.printStackTrace();
				}
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		return rv;
	}

	public String appendResource(String fileName)
	{
		String rv = "";
		ZipEntry zipEntry = zipFile.getEntry(xorDecode("") + fileName);
		if (zipEntry != null)
		{
			try
			{
				InputStream zis = zipFile.getInputStream(zipEntry);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				int available = 0;
				byte buf[] = new byte[1000];
				boolean finished = false;
				do
				{
					if (finished)
						break;
					available = zis.available();
					if (available == 0)
						break;
					if (available >= buf.length)
					{
						available = zis.read(buf, 0, buf.length);
					}
					else
					{
						zis.read(buf, 0, available);
						finished = true;
					}
					bytes.write(buf, 0, available);
				}
				while (true);
				bytes.flush();
				zis.close();
				String type = xorDecode("");
				if (fileName.toString().toLowerCase().endsWith(xorDecode("")))
				{
					type = xorDecode("");
				}
				else
					if (fileName.toString().toLowerCase().endsWith(xorDecode("")))
					{
						type = xorDecode("");
					}
					else
						if (fileName.toString().toLowerCase().endsWith(xorDecode("")))
						{
							type = xorDecode("");
						}
						else
							if (fileName.toString().toLowerCase().endsWith(xorDecode("")))
							{
								type = xorDecode("");
							}
				output.append(xorDecode("") + type + base64Encode(bytes.toByteArray()) + "");
			}
			catch (Throwable _t)
			{
			}
		}
		return rv;
	}

	public static String stripMarkers(String text)
	{
		text = replaceIgnoreCase(text, "", xorDecode(""));
		text = replaceIgnoreCase(text, "", xorDecode(""));
		text = replaceIgnoreCase(text, "", xorDecode(""));
		text = replaceIgnoreCase(text, xorDecode(""), xorDecode(""));
		return text;
	}

	// Replaces every occurrence of search as written, in lower case or in upper case
	public static String replaceIgnoreCase(String text, String search, String replace)
	{
		if (search.equals(replace))
			return text;
		if (search.equals(""))
			return text;
		int idx = 0;
		do
		{
			if (idx == -1)
				break;
			int found = text.indexOf(search, idx);
			if (found == -1)
			{
				found = text.indexOf(search.toLowerCase(), idx);
			}
			if (found == -1)
			{
				found = text.indexOf(search.toUpperCase(), idx);
			}
			if (found == -1)
			{
				idx = -1;
			}
			else
			{
				String l = text.substring(0, found);
				String r = text.substring(found + search.length());
				text = l + replace + r;
				idx = l.length() + replace.length();
			}
		}
		while (true);
		return text;
	}

	// XORs each char with a key that cycles over five values; a string of at most
	// one char has its first char decoded before the bounds check
	private static String xorDecode(String obfuscated)
	{
		char markerChars[] = obfuscated.toCharArray();
		int size = markerChars.length;
		int index = 0;
		boolean doCheck = size != 1;
		while (!doCheck || index < size)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 89;
					break;
				case 1:
					key = 64;
					break;
				case 2:
					key = 123;
					break;
				case 3:
					key = 48;
					break;
				default:
					key = 120;
					break;
			}
			markerChars[index] = (char)(markerChars[index] ^ key);
			index++;
			doCheck = true;
		}
		return new String(markerChars);
	}

	public static String base64Encode(byte data[])
	{
		char out[] = new char[(2 + data.length) / 3 * 4];
		int outIndex = 0;
		int payloadSize;
		int oneByte;
		int twoBytes;
		for(payloadSize = 0; payloadSize < data.length;)
		{
			oneByte = data[payloadSize++];
			twoBytes = payloadSize >= data.length ? 0 : data[payloadSize++];
			int threeBytes = payloadSize >= data.length ? 0 : data[payloadSize++];
			out[outIndex++] = base64Chars[oneByte >> 2 & 0x3f];
			out[outIndex++] = base64Chars[(oneByte << 4 | (twoBytes & 0xff) >> 4) & 0x3f];
			out[outIndex++] = base64Chars[(twoBytes << 2 | (threeBytes & 0xff) >> 6) & 0x3f];
			out[outIndex++] = base64Chars[threeBytes & 0x3f];
		}

		switch(data.length % 3)
		{
			default:
				break;

			case 1: // '\001'
				out[--outIndex] = 61;

			case 2: // '\002'
				out[--outIndex] = '=';
				break;
		}
		return new String(out);
	}

	public void setZipFile(ZipFile zipFile)
	{
		this.zipFile = zipFile;
	}

	public void setUrl(URL url)
	{
		baseUrl = url;
	}

	Hashtable attributes;
	DocumentModel context;
	StringBuffer output;
	Stack nodeStack;
	boolean inParagraph;
	boolean finished;
	boolean inBold;
	ZipFile zipFile;
	URL baseUrl;
	ZipInputStream zipStream;

	public String readSizeAttributes(Node node)
	{
		String rv = "";
		if (node.getAttributes().getNamedItem(xorDecode("")) == null)
			return rv;
		try
		{
			float fontSize = 0;
			if (node.getAttributes().getNamedItem(xorDecode("")) != null)
			{
				if (node.getAttributes().getNamedItem(xorDecode("")).getNodeValue().equals(xorDecode("")))
				{
					if (node.getAttributes().getNamedItem(xorDecode("")).getNodeValue().endsWith(""))
					{
						rv += " " + node.getAttributes().getNamedItem(xorDecode("")).getNodeValue();
						return rv;
					}
					fontSize = (int) Float.parseFloat(node.getAttributes().getNamedItem(xorDecode("")).getNodeValue());
					return rv += " " + (fontSize / 50f) + "";
				}
				fontSize = (int) Float.parseFloat(node.getAttributes().getNamedItem(xorDecode("")).getNodeValue());
			}
			else
			{
				fontSize = (int) Float.parseFloat(node.getAttributes().getNamedItem(xorDecode("")).getNodeValue());
			}
			if (fontSize == 0)
				if (node.getAttributes().getNamedItem(xorDecode("")) != null)
					if (node.getAttributes().getNamedItem(xorDecode("")).getNodeValue().equals(xorDecode("")))
					{
						rv += xorDecode("");
						return rv;
					}
			if (fontSize == 0)
				return rv += " " + fontSize + xorDecode("");
			else
				return rv += " " + (float) Math.round(fontSize / 20f) + xorDecode("");
		}
		catch (Throwable _t)
		{
			return rv;
		}
	}

	public String readWidthAttributes(Node node)
	{
		String rv = "";
		// Only the first matching attribute value is applied
		if (node.getAttributes().getNamedItem(xorDecode("")) != null
				&& node.getAttributes().getNamedItem(xorDecode("")).getNodeValue().equals(xorDecode("")))
		{
			rv += xorDecode("");
		}
		else if (node.getAttributes().getNamedItem(xorDecode("")) != null
				&& node.getAttributes().getNamedItem(xorDecode("")).getNodeValue().equals(xorDecode("")))
		{
			rv += xorDecode("");
		}
		else if (node.getAttributes().getNamedItem(xorDecode("")) != null
				&& node.getAttributes().getNamedItem(xorDecode("")).getNodeValue().equals(xorDecode("")))
		{
			rv += xorDecode("");
		}
		else if (node.getAttributes().getNamedItem(xorDecode("")) != null
				&& node.getAttributes().getNamedItem(xorDecode("")).getNodeValue().equals(xorDecode("")))
		{
			rv += xorDecode("");
		}
		else if (node.getAttributes().getNamedItem(xorDecode("")) != null
				&& node.getAttributes().getNamedItem(xorDecode("")).getNodeValue().equals(xorDecode("")))
		{
			rv += xorDecode("");
		}
		else if (node.getAttributes().getNamedItem(xorDecode("")) != null
				&& node.getAttributes().getNamedItem(xorDecode("")).getNodeValue().equals(xorDecode("")))
		{
			rv += xorDecode("");
		}
		if (node.getAttributes().getNamedItem(xorDecode("")) != null)
		{
			try
			{
				float fontWidth = Float.parseFloat(node.getAttributes().getNamedItem(xorDecode("")).getNodeValue());
				if (fontWidth == 0)
				{
					rv += " " + fontWidth + xorDecode("");
				}
				else
				{
					fontWidth = fontWidth / 6;
					if (fontWidth < 0) fontWidth = 0;
					if (fontWidth > 10) fontWidth = 10;
					rv += " " + fontWidth + xorDecode("");
				}
			}
			catch (Throwable _t)
			{
			}
		}
		if (node.getAttributes().getNamedItem(xorDecode("")) == null)
			return rv;
		if (node.getAttributes().getNamedItem(xorDecode("")).getNodeValue().equals(xorDecode("")))
		{
			rv += xorDecode("");
			return rv;
		}
		else
		{
			rv += xorDecode("") + node.getAttributes().getNamedItem(xorDecode("")).getNodeValue();
		}
		return rv;
	}

	public boolean accepts(Node node)
	{
		if (node.getNodeName().equals(xorDecode("")))
			if (((Text)node).getData().equals(""))
				return false;
		return true;
	}

	public static String toRoman(int number)
	{
		return formatRoman(0, number);
	}

	public static String formatRoman(int lvl, int number)
	{
		if (number >= 10)
			return formatRoman(lvl + 1, number / 10) + appendRomanDigits(lvl, number % 10);
		else
			return appendRomanDigits(lvl, number);
	}

	public static String appendRomanDigits(int level, int digit)
	{
		String rv = "";
		if (digit == 9) { return rv + emptyRows[level][0] + emptyRows[level+1][0]; }
		if (digit == 4) { return rv + emptyRows[level][0] + emptyRows[level][1]; }
		if (digit >= 5) { digit -= 5; rv += emptyRows[level][1]; }
		int i = 0;
		do
			if (i < digit)
			{
				rv += emptyRows[level][0];
				i++;
			}
			else
			{
				return rv;
			}
		while (true);
	}
}
