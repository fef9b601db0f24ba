/*
 * Stand-in for the old Sun JPEG codec (com.sun.image.codec.jpeg): the encoder
 * behind JPEGCodec.createJPEGEncoder, writing through javax.imageio's JPEG writer.
 */
package com.sun.image.codec.jpeg;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

final class ImageIOJPEGEncoder implements JPEGImageEncoder {
    /** The quality the old codec used when none was set. */
    static final float DEFAULT_QUALITY = 0.75f;

    private final OutputStream dest;
    private final Param param = new Param();

    ImageIOJPEGEncoder(OutputStream dest) {
        this.dest = dest;
    }

    public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage bi) {
        // Like the old codec, a fresh object: changing it does not change the
        // parameters encode(BufferedImage) uses.
        return new Param();
    }

    public void encode(BufferedImage bi) throws IOException {
        Iterator writers = ImageIO.getImageWritersByFormatName("jpeg");
        if (!writers.hasNext()) {
            throw new IOException("no JPEG writer");
        }
        ImageWriter writer = (ImageWriter) writers.next();
        ImageOutputStream out = ImageIO.createImageOutputStream(dest);
        try {
            writer.setOutput(out);
            ImageWriteParam iwp = writer.getDefaultWriteParam();
            iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            iwp.setCompressionQuality(param.quality);
            writer.write(null, new IIOImage(toRgb(bi), null, null), iwp);
            out.flush();
        } finally {
            writer.dispose();
            out.close();
        }
        dest.flush();
    }

    /** The JDK writer rejects images with alpha: such images are drawn onto an RGB image. */
    private static BufferedImage toRgb(BufferedImage bi) {
        if (bi.getType() == BufferedImage.TYPE_INT_RGB || bi.getType() == BufferedImage.TYPE_3BYTE_BGR
                || bi.getType() == BufferedImage.TYPE_BYTE_GRAY) {
            return bi;
        }
        BufferedImage rgb = new BufferedImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = rgb.createGraphics();
        try {
            g.drawImage(bi, 0, 0, null);
        } finally {
            g.dispose();
        }
        return rgb;
    }

    static final class Param implements JPEGEncodeParam {
        float quality = DEFAULT_QUALITY;

        public void setQuality(float quality, boolean forceBaseline) {
            this.quality = Math.max(0f, Math.min(1f, quality));
        }
    }
}
