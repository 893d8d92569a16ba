import candle.kjr.resource.BundleManager;
import candle.kjr.util.CWHelperApplet;
import candle.kjr.util.Interpreter;

import java.awt.Image;
import java.util.Locale;

/**
 * A program that uses the library: strings and an image through a bundle, a call by name, and
 * the page's part for the applet. Run it from the project's root after the build, as the README
 * says.
 */
public class Example
{
  public static void main(String[] args)
  {
    // The bundle's strings are example/resources/KexBundle.properties and KexBundle_fr.properties.
    BundleManager.createBundle("kex", "resources.KexBundle", Locale.ENGLISH);
    // Bundle's constructor registers Locale.ENGLISH as the root locale, so the English strings
    // come from KexBundle.properties; setCurrentLocale then picks which registration answers.
    BundleManager.createBundle("kex", "resources.KexBundle", Locale.FRENCH);

    BundleManager.setCurrentLocale(Locale.ENGLISH);
    System.out.println(BundleManager.getString("ex:welcome", "Ada", 3));
    BundleManager.setCurrentLocale(Locale.FRENCH);
    System.out.println(BundleManager.getString("ex:welcome", "Ada", 3));

    // The image sits beside the bundle's resources: example/resources/logo.png.
    Image logo = BundleManager.getImage("ex:logo.png");
    // java.awt.Image answers -1 for a width or height not known yet, and the null observer asks
    // for no later notice.
    System.out.println("logo.png: " + logo.getWidth(null) + "x" + logo.getHeight(null));

    // The last name segment is the method and "candle" its target, as InterpreterTest shows.
    System.out.println("Interpreter: " + Interpreter.invokeMethod("java.lang.String.toUpperCase", "candle"));

    // What the page's script does: make the applet and ask it for unique numbers.
    CWHelperApplet applet = new CWHelperApplet();
    System.out.println("unique numbers: " + applet._makeUnique(100, "pageA") + ", "
        + applet._makeUnique(100, "pageB"));
  }
}
