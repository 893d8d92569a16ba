package candle.kjr.util;

import candle.kjr.JR_Utility;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.ResourceLoaderPeer;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * Loads classpath or URL images into ARGB BufferedImages and caches them per instance by their
 * "/"-prefixed id.
 */
public class ImageLoader implements ResourceLoaderPeer
{
  public final static String IBMCopyright = "Licensed Materials-Property of Example Corp\nAll Rights Reserved";

  // Tracing mechanism
  static Unit unit = null;

  static
  {
    unit = new Unit("ImageLoader", "candle.kjr.util", "1.4");
  }

  // MediaTracker
  private static MediaTracker mediaTracker = new MediaTracker(new Panel());

  // Images cache
  private Hashtable imageCache;

  static final long serialVersionUID = 0x40000L;

  /**
   * Constuct an ImageLoader object.
   */
  public ImageLoader()
  {
    imageCache = new Hashtable();
  }

  /**
   * Constuct an ImageLoader object with the specified initial capacity.
   */
  public ImageLoader(int initialCapacity)
  {
    imageCache = new Hashtable(initialCapacity);
  }

  /**
   * Constuct an ImageLoader object with the specified initial capacity
   * and load factor.
   */
  public ImageLoader(int initialCapacity, float loadFactor)
  {
    imageCache = new Hashtable(initialCapacity, loadFactor);
  }

  /**
   * Given a resourceBase and image name, obtain the image. This implementation
   * simply qualifies the file name and forwards to getImage(String).
   */
  public Image getImage(String resourceBase, String name)
  {
    Function f = null;
    Image im = null;
    try
    {
      // The id is built as "/base/name", so getImage(String) will not prepend another slash.
      String imageID = "/" + resourceBase + "/" + name;
      im = getImage(imageID);
    }
    catch (Exception e)
    {
      // f is never assigned in this method.
      if (f.isTracing(classOf.Error))
        f.print("Exception: " + e);
    }
    return im;
  }

  /**
   * Given a String, this method obtains the image with that name.
   */
  public BufferedImage getImage(String imageID)
  {
    Function f = unit.entry(entryOf.Public, "getImage(String)");
    BufferedImage bufferedImage = null;
    Toolkit toolKit = Toolkit.getDefaultToolkit();

    // Cache keys and classpath lookups are absolute, so "a.gif" and "/a.gif" refer to the same
    // entry.
    if (imageID != null && !imageID.startsWith("/"))
    {
      imageID = "/" + imageID;
    }

    // Search the image cache
    bufferedImage = (BufferedImage) imageCache.get(imageID);

    // If it's found in the cache, we are done. Otherwise, we have to load it.
    if (bufferedImage == null)
    {
      try
      {
        InputStream in = null;

        in = getClass().getResourceAsStream(imageID);
        if (in == null)
        {
          String lid = imageID.toLowerCase();
          in = getClass().getResourceAsStream(lid);
          if (in == null)
          {
            String uid = imageID.toUpperCase();
            in = getClass().getResourceAsStream(uid);
            if (in == null)
            {
              try
              {
                // The leading "/" is dropped from the URL only, so it resolves relative to the
                // base URL rather than to the host root; the cache key keeps it.
                in = new URL(JR_Utility.getResourceBaseURL(), imageID.substring(1)).openStream();
              }
              catch (MalformedURLException mue)
              {
                if (f.isTracing(classOf.Error))
                  f.print("EXCEPTION During image load--->:" + mue);
              }
              catch (Exception e)
              {
                if (f.isTracing(classOf.Error))
                  f.print("EXCEPTION During image load--->:" + e);
              }
            }
          }
        }

        // Read the image from the opened stream
        if (in != null)
        {
          bufferedImage = getImageFromFile(in, toolKit);
        }

        // Add the loaded image to the media tracker and wait for it
        // before putting it into the image cache.
        if (bufferedImage != null)
        {
          Thread.currentThread().yield();
          mediaTracker.addImage(bufferedImage, 0);
          // Waits at most 100 ms. The image is cached whether or not loading finished within that
          // time.
          mediaTracker.waitForAll(100); // Checks upto 100ms for images to load
          imageCache.put(imageID, bufferedImage);

        }
      }
      catch (Exception e)
      {
        // Any failure leaves bufferedImage null, and nothing is cached for this id.
        f.print("EXCEPTION: '" + e.toString() + "', " + "loading image id: " + imageID);
      }
    }
    return (BufferedImage) f.exitFunction(bufferedImage);
  }

  /**
   * Creates and image from the InputStream input.
   */
  public BufferedImage getImageFromFile(InputStream in, Toolkit toolKit) throws IOException
  {
    BufferedImage image = null;
    Function f = unit.entry(entryOf.Public, "getImageFromFile(InputStream,Toolkit)");

    // The one-element array lets the reference be reassigned: first to the 1024-byte read buffer,
    // then to the full contents.
    final byte[][] data = new byte[1][];

    // Read the input into a buffer
    try
    {
      if (in != null)
      {
        BufferedInputStream bis = new BufferedInputStream(in);

        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);

        data[0] = new byte[1024];
        int bytesRead = 0;
        // Reading stops at -1 at end of stream. A zero-length read would also stop it.
        while ((bytesRead = bis.read(data[0])) > 0)
          baos.write(data[0], 0, bytesRead);

        bis.close();

        baos.flush();
        data[0] = baos.toByteArray();
      }
      else
      {
        throw new NullPointerException("stream == null");
      }
    }
    catch (IOException ioex)
    {
      if (f.isTracing(classOf.Error))
      {
        f.print("EXCEPTION: Image load unsuccessful " + ioex.toString());
        f.print("EXCEPTION: image " + in);
      }

      in.close();
      throw ioex;
    }

    // Null or empty data is reported as a NullPointerException, which getImage catches along with
    // every other exception.
    if (data[0] == null)
    {
      if (f.isTracing(classOf.Detail))
      {
        f.print("WARNING: image " + in + " not found");
      }
      throw new NullPointerException("image not found");
    }
    else if (data[0].length == 0)
    {
      if (f.isTracing(classOf.Detail))
      {
        f.print("WARNING: image " + in + " is zero-length");
      }
      throw new NullPointerException("image is zero-length");
    }

    // Construct a buffered image
    Image _img = null;
    _img = toolKit.createImage(data[0]);

    ImageIcon icon = new ImageIcon(_img);
    // A width or height of 0 or less means the bytes did not decode, and the method returns null.
    if (icon != null && icon.getIconWidth() > 0 && icon.getIconHeight() > 0)
    {
      image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(),
          BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = null;
      g = image.createGraphics();
      // The Src composite copies the pixels including alpha onto the blank ARGB image, with no
      // blending.
      g.setComposite(AlphaComposite.Src);
      g.drawImage(_img, 0, 0, null);
      g.dispose();
    }

    return (BufferedImage) f.exitFunction(image);
  }

  /**
   * Implementation of ResourceLoaderPeer. Loads the image.
   */
  public Object load(Bundle b, Object id, Class c)
  {
    Image img = null;

    try
    {
      // The requested class c must be Image or one of its supertypes. Any failure, including a
      // null c, returns null.
      if (b != null && c.isAssignableFrom(Image.class)
          && (id instanceof String))
      {
        img = getImage(b.getResourceBase(), (String) id);
      }
    }
    catch (Exception e)
    {
      // discard this exception, and simply return null
    }

    return img;
  }
}
