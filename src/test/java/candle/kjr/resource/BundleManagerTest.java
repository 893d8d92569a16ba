/*
 * Tests BundleManager's lookup of strings and images by prefixed key against bundles registered
 * once for the class, under locales set on BundleManager and on the thread. Each test sets the
 * locale it needs, and the cleanup clears both locales, since they outlive a test.
 */
package candle.kjr.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import candle.kjr.util.ThreadSessionContext;

import java.awt.image.BufferedImage;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BundleManagerTest
{
	/**
	 * Its resource base is candle/kxx/resources, where the image test finds name.png.
	 */
	static final String TEST_BUNDLE = "candle.kxx.resources.KxxBundle";

	@BeforeAll
	static void registerBundles()
	{
		BundleManager.createBundle( "kxx", TEST_BUNDLE, Locale.US );
		BundleManager.createBundle( "kxx", TEST_BUNDLE, Locale.FRENCH );
		BundleManager.createBundle( "kfw", TEST_BUNDLE, Locale.US );
	}

	/**
	 * Both locales are state shared with the tests that follow, so each is cleared to null after
	 * every test.
	 */
	@AfterEach
	void clearLocales()
	{
		ThreadSessionContext.setLocale( null );
		BundleManager.setCurrentLocale( null );
	}

	@Test
	void stringsByPrefixWithAndWithoutArguments()
	{
		BundleManager.setCurrentLocale( Locale.US );
		assertEquals( "Test bundle", BundleManager.getString( "xx:title" ) );
		assertEquals( "Test bundle", BundleManager.getString( "KXX:title" ) );
		assertEquals( "Test bundle", BundleManager.getString( "title" ) );
		// The pattern "Hello {0}, you have {1} new messages" with "Ann" and 3 gives this text; an
		// unregistered prefix, as on the last line, gives null rather than an exception.
		assertEquals( "Hello Ann, you have 3 new messages", BundleManager.getString( "xx:greeting", "Ann", 3 ) );
		assertEquals( "Hello Ann, you have 3 new messages",
				BundleManager.getString( "xx:greeting", new Object[] { "Ann", 3 } ) );
		assertNull( BundleManager.getString( "qq:title" ) );
	}

	@Test
	void threadLocaleThenCurrentLocale()
	{
		BundleManager.setCurrentLocale( Locale.FRENCH );
		assertEquals( "Bonjour Ann, vous avez 2 nouveaux messages", BundleManager.getString( "xx:greeting", "Ann", 2 ) );

		// The thread's session locale wins over the current locale: English Canada reaches the
		// English text though French is current, and the lines below show the reverse.
		ThreadSessionContext.setLocale( Locale.CANADA );
		assertEquals( "Test bundle", BundleManager.getString( "xx:title" ) );

		BundleManager.setCurrentLocale( Locale.US );
		ThreadSessionContext.setLocale( Locale.FRENCH );
		assertEquals( "Paquet de test", BundleManager.getString( "xx:title" ) );
	}

	@Test
	void applicationBundlesRegisterOnce()
	{
		BundleManager.setCurrentLocale( Locale.ENGLISH );
		BundleManager.loadApplicationIDBundle( "kap", Locale.ENGLISH );
		BundleManager.loadApplicationIDBundle( "kap", Locale.ENGLISH );
		Bundle doc = BundleManager.loadApplicationBundle( "kap", Locale.ENGLISH );

		// Loading the same application bundle twice leaves one bundle, and loadApplicationBundle
		// registers its own bundle under the id dockap.
		assertEquals( 1, BundleManager.multiGetBundles( "kap", Locale.ENGLISH ).size() );
		assertEquals( 1, BundleManager.multiGetBundles( "dockap", Locale.ENGLISH ).size() );
		assertSame( doc, BundleManager.getBundle( "dockap" ) );
		assertEquals( "Application", BundleManager.getString( "kap:title" ) );
		assertEquals( "Application help", BundleManager.getString( "dockap:help" ) );
	}

	@Test
	void multiGetStringTakesFirstBundleHoldingTheKey()
	{
		BundleManager.setCurrentLocale( Locale.ENGLISH );
		BundleManager.createBundle( "kmm", "candle.kap.resources.KapBundle", Locale.ENGLISH );
		BundleManager.createBundle( "kmm", TEST_BUNDLE, Locale.ENGLISH );

		// multiGetString answers the raw pattern, unformatted; title is in both bundles and the
		// first registered gives Application, while greeting comes from the test bundle alone.
		assertEquals( "Hello {0}, you have {1} new messages", BundleManager.multiGetString( "mm:greeting" ) );
		assertEquals( "Application", BundleManager.multiGetString( "mm:title" ) );
	}

	@Test
	void imageBesideTheBundle()
	{
		BundleManager.setCurrentLocale( Locale.US );
		BufferedImage image = (BufferedImage) BundleManager.getImage( "xx:name.png" );

		assertEquals( 4, image.getWidth() );
		assertEquals( 3, image.getHeight() );
		// In ARGB, opaque red at column 2, row 1 and opaque blue at the corner.
		assertEquals( 0xFFFF0000, image.getRGB( 2, 1 ) );
		assertEquals( 0xFF0000FF, image.getRGB( 0, 0 ) );
	}
}
