/*
 * Stand-in for JAI (Java Advanced Imaging, com.sun.media.jai.codec): finds and
 * creates image decoders; the formats are those of the JDK's javax.imageio
 * readers (JPEG, PNG, GIF, BMP, WBMP, TIFF).
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

public abstract class ImageCodec {
    protected ImageCodec() {
    }

    /**
     * Returns the names of the formats whose decoders recognise the data at the
     * stream's position (empty if none does); the position is kept.
     */
    public static String[] getDecoderNames(SeekableStream src) {
        List names = new ArrayList();
        try {
            long start = src.getFilePointer();
            try {
                ImageInputStream in = new MemoryCacheImageInputStream(src);
                try {
                    for (Iterator it = ImageIO.getImageReaders(in); it.hasNext();) {
                        ImageReader reader = (ImageReader) it.next();
                        String name = reader.getFormatName();
                        if (name != null && !names.contains(name)) {
                            names.add(name);
                        }
                        reader.dispose();
                    }
                } finally {
                    in.close();
                }
            } finally {
                src.seek(start);
            }
        } catch (IOException e) {
            // unreadable data: no decoder recognises it
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    /**
     * Returns a decoder of the named format reading from the stream's current
     * position, or null when no reader of that format exists.
     */
    public static ImageDecoder createImageDecoder(String name, SeekableStream src, ImageDecodeParam param) {
        if (name == null || src == null) {
            throw new NullPointerException();
        }
        if (!ImageIO.getImageReadersByFormatName(name).hasNext()) {
            return null;
        }
        return new Decoder(name, src);
    }

    private static final class Decoder implements ImageDecoder {
        private final String name;
        private final SeekableStream src;
        private final long start;

        Decoder(String name, SeekableStream src) {
            this.name = name;
            this.src = src;
            long pos = 0;
            try {
                pos = src.getFilePointer();
            } catch (IOException e) {
                pos = 0;
            }
            this.start = pos;
        }

        public RenderedImage decodeAsRenderedImage() throws IOException {
            Iterator readers = ImageIO.getImageReadersByFormatName(name);
            if (!readers.hasNext()) {
                throw new IOException("no decoder for " + name);
            }
            ImageReader reader = (ImageReader) readers.next();
            src.seek(start);
            ImageInputStream in = new MemoryCacheImageInputStream(src);
            try {
                reader.setInput(in, true, true);
                return reader.read(0);
            } finally {
                reader.dispose();
                in.close();
            }
        }
    }
}
