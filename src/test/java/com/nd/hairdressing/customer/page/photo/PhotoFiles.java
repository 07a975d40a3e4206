/*
 * Test helper that writes a small JPEG with the JDK's java.awt and ImageIO, not Android graphics:
 * a solid fill with an oval in the middle.
 */
package com.nd.hairdressing.customer.page.photo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** A real JPEG photo on disk, as the camera, the gallery or the cropper leaves one. */
final class PhotoFiles {
    private PhotoFiles() {
    }

    static File writeJpeg(File file, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xC08040));
        g.fillRect(0, 0, width, height);
        g.setColor(new Color(0x203060));
        g.fillOval(width / 4, height / 4, width / 2, height / 2);
        g.dispose();
        // Creates the parent directory first; the method returns the same File so callers can pass
        // it straight to an intent.
        file.getParentFile().mkdirs();
        ImageIO.write(image, "jpg", file);
        return file;
    }
}
