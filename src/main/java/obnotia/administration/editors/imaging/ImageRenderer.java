/*
 * Reads an ImageHeader from a stream, paints it through PageRenderer onto a white RGB
 * BufferedImage sized from the header, and hands the result back in different forms. renderImage
 * and renderBytes both encode the image into a byte array, first with ImageIO and, if that throws,
 * with the com.sun JPEG codec; renderImage returns the image while renderBytes returns the bytes.
 * renderAwtImage paints without encoding, and renderUrl opens a URL stream and delegates to it. A
 * header read failure prints a stack trace and returns null in every path.
 */
package obnotia.administration.editors.imaging;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

public class ImageRenderer {
	/**
	 * Static, so the count is shared across all instances; it is incremented only in renderBytes
	 * after encoding completes without an exception.
	 */
	static int encodedCount = 0;
	
	public static void main(String[] args) {
	}
	
	public BufferedImage renderImage(DataInputStream partIn) {
		ImageHeader header = new ImageHeader();
		try {
			// An IOException here ends the call with null, so callers must be ready for a null
			// image.
			header.read(partIn);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		float scale = 1f;
		
		float width = (float)header.getWidth();
		float height = (float)header.getHeight();
		int relativeSize = 0;
		// negative sizes fall back to 100
		if (width < 0) {
			width = (float) 100f;
		}
		if (height < 0) {
			height = (float) 100f;
		}
		
		// With scale fixed at 1 the factor equals the header's own scale; for example a header
		// scale of 1.5 and offset X of 10 gives offxi = (int) 15.0 = 15, with casts truncating
		// toward zero.
		float scaleFactor = header.getScale() * scale;
		int offxi = (int) (header.getOffsetX() * scaleFactor);
		int offyi = (int) (header.getOffsetY() * scaleFactor);
		int clipwi = (int) (header.getClipX() * scaleFactor);
		int clipht = (int) (header.getClipY() * scaleFactor);
		
		PageRenderer renderer = new PageRenderer(header, relativeSize, 0, scale);
		
		BufferedImage bi = new BufferedImage((int)width, (int)height, BufferedImage.TYPE_INT_RGB);
		Graphics g = bi.createGraphics();
		// The white fill covers the whole canvas before the renderer draws, so any area it leaves
		// unpainted stays white.
		g.setColor(Color.white);
		g.fillRect(0, 0, (int)width, (int)height);
		renderer.render(g);
		try {
			ByteArrayOutputStream outImg = new ByteArrayOutputStream();
			try {
				// Any Throwable from ImageIO.write switches to the com.sun JPEG encoder, whose
				// parameters are set to quality 1 with baseline tables forced.
				ImageIO.write(bi, decodeString(""), outImg);
			} catch (Throwable e2) {
				JPEGImageEncoder encoder;
				encoder = JPEGCodec.createJPEGEncoder(outImg);
				JPEGEncodeParam param=encoder.getDefaultJPEGEncodeParam(bi);
				param.setQuality(1f, true);
				encoder.encode(bi);
			}
			byte[] imageBytes = outImg.toByteArray();
			
			outImg.flush();
			outImg.close();
		} catch (Throwable e) {
			// Encoding failures are only printed; the painted image is still returned.
			e.printStackTrace();
		}
		return (BufferedImage) bi;
	}

	public byte[] renderBytes(InputStream partIn) {
		byte[] imageBytes = null;
		
		ImageHeader header = new ImageHeader();
		try {
			header.read(new DataInputStream(partIn));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		float scale = 1f;
		
		float width = (float)header.getWidth();
		float height = (float)header.getHeight();
		int relativeSize = 0;
		// negative sizes fall back to 100
		if (width < 0) {
			width = (float) 100f;
		}
		if (height < 0) {
			height = (float) 100f;
		}
		
		float scaleFactor = header.getScale() * scale;
		int offxi = (int) (header.getOffsetX() * scaleFactor);
		int offyi = (int) (header.getOffsetY() * scaleFactor);
		int clipwi = (int) (header.getClipX() * scaleFactor);
		int clipht = (int) (header.getClipY() * scaleFactor);
		
		PageRenderer renderer = new PageRenderer(header, relativeSize, 0, scale);
		
		BufferedImage bi = new BufferedImage((int)width, (int)height, BufferedImage.TYPE_INT_RGB);
		Graphics g = bi.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, (int)width, (int)height);
		renderer.render(g);
		try {
			ByteArrayOutputStream outImg = new ByteArrayOutputStream();
			try {
				// Same two-step encoding as renderImage: ImageIO first, the com.sun JPEG encoder
				// on any Throwable.
				ImageIO.write(bi, decodeString(""), outImg);
			} catch (Throwable e2) {
				JPEGImageEncoder encoder;
				encoder = JPEGCodec.createJPEGEncoder(outImg);
				JPEGEncodeParam param=encoder.getDefaultJPEGEncodeParam(bi);
				param.setQuality(1f, true);
				encoder.encode(bi);
			}
			
			// imageBytes stays null if encoding throws, so null is returned both for header and
			// for encoding failures.
			imageBytes = outImg.toByteArray();
			
			outImg.flush();
			outImg.close();
			
			// Reached only when both encoding and closing the buffer succeeded.
			encodedCount++;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return imageBytes;
	}
	
	/**
	 * Same header read, negative-size fallback and painting as renderImage, but the BufferedImage
	 * is returned directly with no encoding step.
	 */
	public Image renderAwtImage(InputStream atomicPart) {
		Image image = null;
		
		ImageHeader header = new ImageHeader();
		try {
			header.read(new DataInputStream(atomicPart));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		float scale = 1f;
		
		float width = (float)header.getWidth();
		float height = (float)header.getHeight();
		int relativeSize = 0;
		// negative sizes fall back to 100
		if (width < 0) {
			width = (float) 100f;
		}
		if (height < 0) {
			height = (float) 100f;
		}
		
		float scaleFactor = header.getScale() * scale;
		int offxi = (int) (header.getOffsetX() * scaleFactor);
		int offyi = (int) (header.getOffsetY() * scaleFactor);
		int clipwi = (int) (header.getClipX() * scaleFactor);
		int clipht = (int) (header.getClipY() * scaleFactor);
		
		PageRenderer renderer = new PageRenderer(header, relativeSize, 0, scale);
		
		BufferedImage bi = new BufferedImage((int)width, (int)height, BufferedImage.TYPE_INT_RGB);
		Graphics g = bi.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, (int)width, (int)height);
		renderer.render(g);
		
		image = (Image) bi;
		
		return image;
	}
	
	/**
	 * Any failure while opening or rendering is printed and yields null; only an exception thrown
	 * by close in the finally block propagates through the throws clause.
	 */
	public Image renderUrl(URL imageUrl) throws Exception {
		Image image = null;
		
		InputStream inEmf = null;
		ByteArrayOutputStream outEmf = new ByteArrayOutputStream();
		try {
			inEmf = imageUrl.openStream();
			image = renderAwtImage(inEmf);
		} catch (Throwable e2) {
			e2.printStackTrace();
		} finally {
			// The stream is closed whether rendering succeeded or not; it is null only when
			// openStream itself failed.
			if (inEmf != null) inEmf.close();
		}
		return image;
	}
	
	/**
	 * XORs each character with one of five key characters chosen by index modulo 5; applying it
	 * twice gives back the input.
	 */
	private static String decodeString(String name) {
		char nameChars[] = name.toCharArray();
		for (int i = 0; i < nameChars.length; i++) {
			nameChars[i] ^= i % 5 == 0 ? ',' : (i % 5 == 1 ? '7' : (i % 5 == 2 ? 'z' : (i % 5 == 3 ? 'd' : 0x08)));
		}
		return new String(nameChars);
	}
}
