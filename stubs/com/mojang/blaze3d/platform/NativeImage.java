// Stand-in for blaze3d (com.mojang.blaze3d): an image decoded from a PNG stream.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private BufferedImage image;

    private NativeImage(BufferedImage image) {
        this.image = image;
    }

    public static NativeImage m_85058_(InputStream stream) throws IOException {
        BufferedImage image = ImageIO.read(stream);
        if (image == null) throw new IOException("Could not load image: not a PNG");
        return new NativeImage(image);
    }

    @Override
    public void close() {
        // Only drops the reference; the game's class frees its native memory.
        image = null;
    }
}
