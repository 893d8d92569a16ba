package candle.kjr.resource;

import candle.kjr.util.ImageLoader;

import java.awt.Image;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A bundle of resources that BundleManager registers under an id and a locale. Its strings come
 * from the java.util.ResourceBundle named by its base name, loaded when first read; its images
 * sit beside those resources and are loaded by its ImageLoader.
 **/
public class Bundle
{
	private String id;
	private String baseName;
	private Locale locale;
	private ClassLoader loader;
	private ResourceBundle resources = null;
	private ResourceLoaderPeer imageLoader = null;

	/**
	 * Construct a bundle with the given bundle ID, resource bundle name and locale.
	 **/
	public Bundle( String id, String baseName, Locale locale )
	{
		// for the purpose of nls resolution, English is English, no matter what country, as
		// BundleManager.getBundle looks it up; UK is kept as its own locale
		if ( locale != null && Locale.ENGLISH.getLanguage().equals( locale.getLanguage() )
				&& !locale.getCountry().equals( "UK" ) && !locale.getCountry().equals( "GB" ) )
		{
			// Every English locale except country UK or GB shares one root registration, so en_US
			// and en_CA find the same bundle; a null locale passes through unchanged.
			locale = new Locale( "", "", "" );
		}
		this.id = id;
		this.baseName = baseName;
		this.locale = locale;

		// A dynamically loaded jar's bundle is made right after BundleManager sets its loader.
		loader = BundleManager.getClassLoader();
		if ( loader == null )
		{
			loader = Bundle.class.getClassLoader();
		}
	}

	public String getId()
	{
		return id;
	}

	public String getBaseName()
	{
		return baseName;
	}

	public Locale getLocale()
	{
		return locale;
	}

	/**
	 * The folder of the base name on the class path: "candle.kmt.resources.KmtBundle" gives
	 * "candle/kmt/resources".
	 **/
	public String getResourceBase()
	{
		// A base name with no dot gives "": lastIndexOf answers -1 and max makes it 0.
		return baseName.substring( 0, Math.max( baseName.lastIndexOf( '.' ), 0 ) ).replace( '.', '/' );
	}

	/**
	 * Retrieve a non-image value; a missing one throws MissingResourceException.
	 **/
	public String getString( String key )
	{
		return getResources().getString( key );
	}

	public String getString( String key, Object arg0 )
	{
		return getString( key, new Object[] { arg0 } );
	}

	public String getString( String key, Object arg0, Object arg1 )
	{
		return getString( key, new Object[] { arg0, arg1 } );
	}

	public String getString( String key, Object arg0, Object arg1, Object arg2 )
	{
		return getString( key, new Object[] { arg0, arg1, arg2 } );
	}

	public String getString( String key, Object arg0, Object arg1, Object arg2, Object arg3 )
	{
		return getString( key, new Object[] { arg0, arg1, arg2, arg3 } );
	}

	/**
	 * Retrieve a parameterized message, formatted with MessageFormat in this bundle's locale.
	 **/
	public String getString( String key, Object[] args )
	{
		// The pattern is parsed on every call; with "Hello {0}, you have {1} new messages" and
		// ("Ann", 3) this gives "Hello Ann, you have 3 new messages", numbers grouped by the
		// locale.
		return new MessageFormat( getString( key ), locale ).format( args );
	}

	/**
	 * Retrieve the image with the given name from beside this bundle's resources.
	 **/
	public synchronized Image getImage( String id )
	{
		// Made lazily under this bundle's lock, so concurrent callers share one loader.
		if ( imageLoader == null )
		{
			imageLoader = new ImageLoader();
		}
		return (Image) imageLoader.load( this, id, Image.class );
	}

	private synchronized ResourceBundle getResources()
	{
		if ( resources == null )
		{
			// Loaded once and kept; if getBundle throws MissingResourceException, resources stays
			// null and the next read tries again.
			resources = ResourceBundle.getBundle( baseName, locale, loader );
		}
		return resources;
	}
}
