/*
 * Tests ImageLoader reading images from the resource base URL, keeping what it loaded, and
 * answering null for a file that isn't an image.
 */
package candle.kjr.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import candle.kjr.JR_Utility;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageLoaderTest
{
  @AfterEach
  void clearBaseURL()
  {
    // The base URL is static, so it is cleared after the test.
    JR_Utility.setResourceBaseURL(null);
  }

  @Test
  void loadsFromResourceBaseURLOnceAndRefusesNonImages(@TempDir Path served) throws Exception
  {
    BufferedImage drawn = new BufferedImage(5, 2, BufferedImage.TYPE_INT_ARGB);
    // Opaque green in ARGB, at the last column of the last row, checked after the load.
    drawn.setRGB(4, 1, 0xFF00FF00);
    ImageIO.write(drawn, "png", served.resolve("served.png").toFile());
    Files.writeString(served.resolve("junk.png"), "not an image");
    JR_Utility.setResourceBaseURL(served.toUri().toURL());

    ImageLoader loader = new ImageLoader();
    BufferedImage image = loader.getImage("served.png");
    assertEquals(5, image.getWidth());
    assertEquals(0xFF00FF00, image.getRGB(4, 1));

    new File(served.toFile(), "served.png").delete();
    // The file is gone, so the same instance can come only from the loader's cache; the leading
    // slash names the same image.
    assertSame(image, loader.getImage("/served.png"));
    // A file that is not an image gives null, not an exception.
    assertNull(loader.getImage("junk.png"));
  }
}
