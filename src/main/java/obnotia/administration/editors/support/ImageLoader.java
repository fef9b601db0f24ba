/*
 * Reads image bytes from a URL and decodes them with the JAI codec library. The static enabled
 * switch is shared with AttributeFilter and SmtpClient. When it is set, loadImage stops before
 * buffering any data and decodeImage raises HTMLEditor.stateCounter.
 */
package obnotia.administration.editors.support;

import com.sun.media.jai.codec.ByteArraySeekableStream;
import com.sun.media.jai.codec.ImageCodec;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.media.jai.PlanarImage;

import obnotia.administration.editors.HTMLEditor;

public class ImageLoader {
   public static boolean enabled = false;

   public static Image loadImage(URL url) throws Exception {
      boolean flag = enabled;
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      InputStream input = null;
      Image image = null;

      try {
         input = url.openStream();
         byte[] chunk = new byte[1024];
         int read;
         // Reads in 1024-byte chunks until read returns zero or less, which marks the end of the
         // stream.
         while((read = input.read(chunk)) > 0) {
            if(flag) {
               break;
            }

            buffer.write(chunk, 0, read);
         }

         image = decodeImage(buffer.toByteArray());
      } catch (Throwable e) {
         e.printStackTrace();
      } finally {
         if(flag || input != null) {
            input.close();
         }
      }

      return image;
   }

   public static Image decodeImage(byte[] data) throws Throwable {
      boolean flag = enabled;
      ByteArraySeekableStream stream = new ByteArraySeekableStream(data);
      // Uses the first decoder name that the codec registry reports for the bytes, then turns the
      // result into a BufferedImage through PlanarImage.
      BufferedImage image = PlanarImage.wrapRenderedImage(ImageCodec.createImageDecoder(ImageCodec.getDecoderNames(stream)[0], stream, null).decodeAsRenderedImage()).getAsBufferedImage();
      if(flag) {
         ++HTMLEditor.stateCounter;
      }

      return image;
   }
}
