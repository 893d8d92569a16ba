package candle.kjr.resource;

import candle.kjr.JR_AppContext;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.ThreadSessionContext;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.awt.Image;
import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Vector;

public class BundleManager
{
	public static final String IBMCopyright =
			"Licensed Materials-Property of Acme Works\n" +
					"5724-C04\n" +
					"Copyright Acme Works 1998,2013 All Rights Reserved\n" +
					"US Govt Users Restricted Rights-Use,duplication or\n" +
					"disclosure restricted by GSA ADP Schedule Contract w/Acme Works";

			// Initialize Unit.
		static candle.kjr.trace.Unit
	  unit = null;
	static
	{
			unit =
					new candle.kjr.trace.Unit( "BundleManager", // name
					  "candle.kjr.resource", // package
					  "1.35.1.1" );                     // version
		}

	  static final String defaultBundleId = "kfw";
	  static final String imageBundleId = "kfwi";
	  static final String messageBundleId = "kfwm";
	  static final String messageBundleName = "candle.fw.resources.KfwMessageBundle";

	  private static ResourceProvider provider = null;
		public static ResourceProvider getResourceProvider () { return provider; }
		public static ResourceProvider setResourceProvider (ResourceProvider newProvider) {
			ResourceProvider old = provider;
			provider = newProvider;
			return old;
		}

		private static Locale currentLocale;

	  private static ClassLoader clsLdr = null;
	  private static Hashtable   bundles = new Hashtable();
	  private static Hashtable   missingBundles = new Hashtable();
		private static BundleManager self = new BundleManager();

	  static final long serialVersionUID = 262144L;

	  /**
	   * Constructor
	   **/
	  private BundleManager()
	  {
		  // Initialize Function object with unique id.
		  candle.kjr.trace.Function
		  fn = null;
		  fn = unit.entry( candle.kjr.trace.entryOf.Public,
				    "BundleManager()" );

		  // The singleton is created during static initialization and registered with
		  // SingletonManager; self is also the enclosing instance that JarFilter needs.
		  SingletonManager.add(this);

		  if ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
			  Locale locale = Locale.getDefault();
			  fn.print( "country = " + locale.getCountry() );
			  fn.print( "language = " + locale.getLanguage() );
		  }

		  fn.exit();
	  }

	/**
	 *  Load application ID specific resource bundle based on resource id prefix
	 */
	public static void loadApplicationIDBundle( String  id )
	{
		loadApplicationIDBundle( id, getCurrentLocale(), null );
	}

	public static void loadApplicationIDBundle( String  id, Locale loc )
	{
		loadApplicationIDBundle( id, loc, null );
	}

		public static void loadApplicationIDBundle( String  id, Locale loc, String packageName )
		{

			// Initialize Function object with unique id.
			candle.kjr.trace.Function
					fn = null;
			fn = unit.entry( candle.kjr.trace.entryOf.Public,
					"loadApplicationIDBundle(String, Locale, String)" );


			// Always load the application bundle first, which loads the corresponding doc bundle
			loadApplicationBundle( id, loc, packageName );

	    String bundleName = null;
	    String bundleID = id;

	    // "kcj" and "kib" live in the shared framework package; other ids use packageName or
	    // candle.<id>.resources. The class name capitalizes the first letter: "kmt" gives
	    // KmtBundle.
	    if ( id.equals("kcj") || id.equals("kib") ) {
			bundleName = "candle.fw.resources." + id.substring( 0, 1 ).toUpperCase() + id.substring( 1 )+ "Bundle";
		} else {
			if ( packageName != null ) {
				bundleName = packageName + "." + id.substring( 0, 1 ).toUpperCase() + id.substring( 1 )+ "Bundle";
		    } else {
		    	bundleName = "candle." + id + ".resources." + id.substring( 0, 1 ).toUpperCase() + id.substring( 1 )+ "Bundle";
		    }
		}

				// need to put the bundle in the hashtable if it doesn't exist
				Bundle  bundle = getBundle( bundleID, loc, packageName );
    			// Only registered when neither the registry nor a dynamic load finds it; the
    			// Bundle object is created lazily from bundleName.
    			if  ( bundle == null )
			    {
				// create the bundle
					Bundle newBundle = new Bundle( bundleID, bundleName, loc );
				addBundle ( newBundle );

        			if  ( fn.isTracing( candle.kjr.trace.classOf.Detail ) )
	          		{
            				fn.print( "Created app bundle for bundle ID:" + bundleID +
	            					", bundle name:" + bundleName +
							", bundle locale: " + loc.toString() );
	    	  		}
			}

			fn.exit();

		}

		public static Bundle loadApplicationBundle( String  id )
		{
				return loadApplicationBundle( id, getCurrentLocale(), null );
		}

		public static Bundle loadApplicationBundle( String  id, Locale loc )
	{
			return loadApplicationBundle( id, loc, null );
	}

		public static Bundle loadApplicationBundle( String  id, Locale loc, String packageName )
	{

			// Initialize Function object with unique id.
			candle.kjr.trace.Function
					fn = null;
			fn = unit.entry( candle.kjr.trace.entryOf.Public,
					"loadApplicationBundle(String, Locale, String)" );


			String bundleName = null;
	    // Doc bundles are registered under "doc"+id, for example "dockmt" with class DocKmtBundle,
	    // which keeps them apart from the main id.
	    String bundleID = "doc" + id;

	    if ( id.equals("kcj") || id.equals("kib") ) {
			bundleName = "candle.fw.resources.Doc" + id.substring( 0, 1 ).toUpperCase() + id.substring( 1 )+ "Bundle";
		} else {
			if ( packageName != null ) {
				bundleName = packageName + ".Doc" + id.substring( 0, 1 ).toUpperCase() + id.substring( 1 )+ "Bundle";
		    } else {
		    	bundleName = "candle." + id + ".resources.Doc" + id.substring( 0, 1 ).toUpperCase() + id.substring( 1 )+ "Bundle";
		    }
		}

				// need to put the bundle in the hashtable if it doesn't exist
				Bundle  bundle = getBundle( bundleID, loc, packageName );
    			if  ( bundle == null )
			    {
				// create the bundle
				bundle = new Bundle( bundleID, bundleName, loc );
						addBundle ( bundle );

        			if  ( fn.isTracing( candle.kjr.trace.classOf.Detail ) )
	          		{
            				fn.print( "Created app bundle for bundle ID:" + bundleID +
	            					", bundle name:" + bundleName +
							", bundle locale: " + loc.toString() );
	    	  		}
			}

			return  (Bundle) fn.exitFunction ( bundle );

	}

	/**
	 *  Save the binding for a bundle.
	 **/
	public static void addBundle ( Bundle bundle )
	{
		// Initialize Function object with unique id.
		candle.kjr.trace.Function
		fn = null;
		fn = unit.entry( candle.kjr.trace.entryOf.Public,
		    "addBundle(Bundle)" );

		if(  bundle != null ) {
			addBundle ( bundle, bundle.getId() );
			fn.exit();
		} else {
			throw new NullPointerException( "Required parameter 'bundle' is null" );
		}
	}

	public static void addBundle ( Bundle bundle, String id )
	{
		// Initialize Function object with unique id.
		candle.kjr.trace.Function
		fn = null;
		fn = unit.entry( candle.kjr.trace.entryOf.Public,
		    "addBundle(Bundle,String)" );

		if(  bundle != null ) {
			// Hashtable keyed by locale string, each value is an array of bundles
			Hashtable bundleLoc = (Hashtable) bundles.get( id );
			Array     bundles   = null;
			if  ( bundleLoc == null )
		    	{
				// new id, create a hashtable and array for the id's value
				bundleLoc = new Hashtable();
				bundles = new Array();

				bundles.add( bundle );
				// The key is Locale.toString(), so the empty locale is stored under "" and lookups
				// must build keys the same way.
				bundleLoc.put( bundle.getLocale().toString(), bundles );

				// add the id/bundle info to the main hash for fast lookups
				BundleManager.bundles.put( id, bundleLoc );
        if  ( fn.isTracing( candle.kjr.trace.classOf.Detail ) )
         	{
             fn.print( "Added new bundle id: " + id +
  	    	    		" with new locale: " + bundle.getLocale() );
	     }

        }  //end if bundle for id doesn't exist

			 else{

	  	  bundles = (Array) bundleLoc.get ( bundle.getLocale().toString() );

						if  ( bundles == null ) {
          	// add new hashtable entry for the new locale
          	bundles = new Array();

          	bundles.add( bundle );
           	bundleLoc.put( bundle.getLocale().toString(), bundles );
          if  ( fn.isTracing( candle.kjr.trace.classOf.Detail ) )
            {
              fn.print( "Added to bundle id: " + id +
  	    	    			", new locale: " + bundle.getLocale() );
 	         }

        } //end if bundle for locale doesn't exist
			 else{

          		// add as an additional new bundle value for the bundle's locale (i.e. 1-many relationship)
          		bundles.add( bundle );
          if  ( fn.isTracing( candle.kjr.trace.classOf.Detail ) )
        	  {
          			fn.print( "Added additional bundle to bundle id: " + id +
  	    	    			", for locale: " + bundle.getLocale() );
  	    			}
        	}
		 }

		fn.exit();
		} else {
			throw new NullPointerException( "Required parameter 'bundle' is null" );
		}
	}

	/**
	 * Construct a bundle with the given bundle ID, resource bundle name and locale.
	 **/
	public static Bundle createBundle ( String id, String name, Locale loc )
	{
			// Initialize Function object with unique id.
			candle.kjr.trace.Function
			fn = null;
			fn = unit.entry( candle.kjr.trace.entryOf.Public,
			    "createBundle(String, String, Locale)" );

      Bundle bundle = new Bundle( id, name, loc );

      addBundle( bundle );

      fn.exitFunction ( bundle );

			return bundle;
	}


	/**
	 * Retrieve a bundle instance of the given ID type for the current locale.
	 **/
	public static Bundle getBundle ( String id )
	{
			return  getBundle ( id, getCurrentLocale(), null );
	}

	/**
	 * Retrieve a bundle instance of the given ID type and Locale.
	 * If the requested bundle is not registered yet, tries to load it dynamically.
	 **/
	public static synchronized Bundle getBundle ( String    id, Locale  loc )
	{
			return  getBundle ( id, loc, null );
	}

		public static synchronized Bundle getBundle ( String    id, Locale  loc, String packageName )
	{
			// Initialize Function object with unique id.
			candle.kjr.trace.Function
			fn = null;
			fn = unit.entry( candle.kjr.trace.entryOf.Public,
			    "getBundle(String, Locale, String)" );

		  if  ( fn.isTracing( candle.kjr.trace.classOf.Detail ) )
		    {
			fn.print( "getBundle for id: '" + id +
						"', locale: '" + loc +
							"', packageName: '" + packageName + "'" );
		    }

			Hashtable bundleLoc = (Hashtable) bundles.get( id );
			Bundle    value     = null;

			// for the purpose of nls resolution, English is English, no matter what country.
			// UK is kept as its own locale
		    boolean  engLocale = false;
			// English in any country but UK/GB is folded into the empty locale, so all such
			// lookups share one registry entry; engLocale also blocks the empty-locale retry
			// below, which would only repeat the same lookup. UK English keeps that retry.
			if(loc!=null && Locale.ENGLISH.getLanguage().equals(loc.getLanguage())) {
				if(!loc.getCountry().equals("UK") && !loc.getCountry().equals("GB")){
					loc = new Locale("", "", "");
					engLocale = true;
				}
			}

		  if  ( fn.isTracing( candle.kjr.trace.classOf.Detail ) )
		    {
			fn.print( "getBundle loc: " + loc +
						  ", value: " + bundleLoc );
		    }

		if ( bundleLoc  != null && loc != null )
		{
		    Object v = bundleLoc.get( loc.toString() );
		    if ( v  != null && v instanceof Array )
		    {
			    // Several bundles may share an id and locale; only the first one registered is
			    // returned here (multiGetBundles returns all of them).
			    value = (Bundle)((Array) v).at( 0 );
		    }
		}

		if ( value == null )
		{
			if ( loc != null ) {
				// loadBundle first checks the missing-bundle list, so a combination that already
				// failed is not searched on disk again.
				value   = loadBundle ( value, id, loc, packageName );
				if ( value == null )
				{
					// locale not found, try with the empty locale
					if ( !( engLocale ) && JR_AppContext.isServerHosted())
					{
						Locale blankLocale = new Locale("", "", "");
						if ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
							fn.print( "getBundle last atempt trying empty locale for id: " + id );
						}
						Object v = ( bundleLoc == null ? null : bundleLoc.get( blankLocale.toString() ) );
						if ( v  != null && v instanceof Array )
						{
							value = (Bundle)((Array) v).at( 0 );
						}
						else
						{
							value   = loadBundle ( value, id, blankLocale, packageName );
						}
                    }
				}
			}
		}

		return (Bundle) fn.exitFunction ( value );

	}



	private static boolean bundleAlreadyMissing( String id, Locale loc )
	{
		// Initialize Function object with unique id.
		candle.kjr.trace.Function
			fn = null;
		fn = unit.entry( candle.kjr.trace.entryOf.Public,
		    "bundleAlreadyMissing(String, Locale)" );

		boolean isMissing = false;
		Vector locVect = (Vector) missingBundles.get(id);

	    if ( locVect != null ) {
		   	if(  fn.isTracing( candle.kjr.trace.classOf.Detail )  )
  					fn.print("Bundle ID FOUND in missingBundles hash, going to check if locale exists");

    		// Misses are keyed by id plus Locale.toString(); loc must be non-null.
    		if(locVect.contains(loc.toString())) {
 				if(  fn.isTracing( candle.kjr.trace.classOf.Detail )  )
 	 				fn.print("locale FOUND in missingBundles hash, dont allow dynamic load");

			    isMissing = true;
            } else {
	            if(  fn.isTracing( candle.kjr.trace.classOf.Detail )  )
	 	            fn.print("locale NOT FOUND in missingBundles hash, allow dynamic load");
		    }
        }
        else
        {
	       if(  fn.isTracing( candle.kjr.trace.classOf.Detail )  )
                  fn.print("Bundle ID NOT FOUND in missingBundles hash, allow dynamic load");
        }

		return fn.exitFunction ( isMissing );
	}

	private static void addMissingBundle( String id, Locale loc, String nlsID)
	{
		// Initialize Function object with unique id.
		candle.kjr.trace.Function
				fn = null;
		fn = unit.entry( candle.kjr.trace.entryOf.Public,
		    "addMissingBundle(String,Locale,String)" );

		Vector vec = (Vector) missingBundles.get(id);

		if ( vec != null )
		{
			// Each id and locale is stored once, so the error trace appears only the first time.
			if( !vec.contains ( loc.toString() ) )
			{
				vec.add( loc.toString() );

		    	if(  fn.isTracing( candle.kjr.trace.classOf.Detail )  ) {
		    		fn.print("***** ***** ***** *****");
	 		    	fn.print("ERROR: Resource bundle '" + id +
	 		        	    	    "' could not be loaded for locale'" + loc.toString() + "'" );
	 		    	fn.print("resource id '" + nlsID + "' can not be resolved");
	 		    	fn.print("***** ***** ***** *****");
		    	}
		    }
		}
		else {
			vec = new Vector(1);
			vec.add( loc.toString() );
			missingBundles.put( id, vec );
		    if(  fn.isTracing( candle.kjr.trace.classOf.Detail )  ) {
		    	fn.print("***** ***** ***** *****");
	 		    fn.print("ERROR: Resource bundle '" + id +
	 		        	    	    "' could not be loaded for locale'" + loc.toString() + "'" );
	 		    fn.print("resource id '" + nlsID + "' can not be resolved");
	 		    fn.print("***** ***** ***** *****");
	 		}
		}

		fn.exit();
	}

	public static ClassLoader getClassLoader()
	{
		return clsLdr;
	}

	private static synchronized boolean dynamicallyLoadBundle( String id, Locale loc,
						boolean ignoreCountry, String packageName)
	{
			// Initialize Function object with unique id.
			candle.kjr.trace.Function
			fn = null;
			fn = unit.entry( candle.kjr.trace.entryOf.Public,
			    "dynamicallyLoadBundle(String,Locale,boolean,String)" );


		boolean loadedBundle = true;
		String  fullLoc = null;

		// Save the incoming id...
		String	origid = id;

			// Generate the full locale from the given locale.
		fullLoc = getFullLoc(loc, ignoreCountry);

			if ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
				fn.print( "fullLoc: " + fullLoc );
		}

			// Doc bundle ids carry a "doc" prefix (see loadApplicationBundle); strip it so
			// "dockfw" looks for the same jars as "kfw". origid keeps the prefix so getCName can
			// still build the Doc class name.
			if ( id.startsWith( "doc" ) )
			{
				id = id.substring(3);
			}

		// framework bundles are looked up in the language pack or kfw resource jars
		if (id.startsWith("kib") || id.startsWith("kfw") || id.startsWith("kcj") || id.startsWith("kfwa")) {
			// fullLoc comes from getFullLoc, which returns the "" literal for English, empty or
			// default locales, so the reference comparison holds there; any non-empty locale
			// switches framework ids to the language pack jars ("lp").
			if (fullLoc != "") {
				id = "lp";
			} else {
					id = "kfw";
			}
		}

		String sep = System.getProperty("file.separator");
		String resDirPath = System.getenv("KFW_RESOURCES_DIR");

		File resDir, classesDir;
 		String children[];

		boolean useKDH_HOME_or_KFWDATA = false;  // true when the path comes from KDH_HOME or KFW_DATA

		if ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
		fn.print( "KFW_RESOURCES_DIR: " + System.getenv("KFW_RESOURCES_DIR") );
			fn.print( "KDH_HOME: " + System.getenv("KDH_HOME") );
			fn.print( "KFW_DATA: " + System.getenv("KFW_DATA") );
		}

	if (resDirPath != null && !resDirPath.equals("")) {
		if ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
				fn.print( "using KFW_RESOURCES_DIR to set directory path" );
			}
		} else {
			// Lookup order is KFW_RESOURCES_DIR, then KDH_HOME, then KFW_DATA; an unset or empty
			// variable falls through to the next one.
			resDirPath = System.getenv("KDH_HOME");
			useKDH_HOME_or_KFWDATA = true;
		}

		if (resDirPath != null && !resDirPath.equals("")) {
			if ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
                fn.print( "using KDH_HOME to set directory path" );
            }
        } else {
			resDirPath = System.getenv("KFW_DATA");
			useKDH_HOME_or_KFWDATA = true;
            if ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
            	fn.print( "using KFW_DATA to set directory path" );
            }
        }

	// Only the KDH_HOME/KFW_DATA paths on a "/" separator system get the "/cq/" rewrite;
	// KFW_RESOURCES_DIR, and every path on other systems, is joined with the system's separator.
	// With none of the three set, the path is "null", a folder that normally holds no jars.
	if ( useKDH_HOME_or_KFWDATA && sep.equals("/") )  {
	    // if the path contains "/cq/", cut it there and use "/cw" instead
	    int cqCw = -1;
		// A path such as "/opt/x/cq/bin" becomes "/opt/x/cw"; everything from "/cq/" on is
		// dropped.
		cqCw = ( resDirPath == null ? -1 : resDirPath.indexOf("/cq/") );
		if (cqCw != -1) {
		    String part1 = resDirPath.substring(0,cqCw);
		    resDirPath = part1 + "/cw";
		}

			resDirPath = resDirPath + "/";
			resDir = new File(resDirPath + "resources/");
			classesDir = new File(resDirPath + "classes/");
		} else  {
			resDir = new File(resDirPath + sep + "resources" + sep);
			classesDir = new File(resDirPath + sep + "classes" + sep);
		}

			if ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
				fn.print( "Primary path for resources: " + resDir.getPath());
				fn.print( "Secondary path for resources: " + classesDir.getPath());
				fn.print( "going to create filter using id: " + id + ", fullLoc: " + fullLoc);
			}

				// filter the .jars
				JarFilter filter = self.new JarFilter(id, fullLoc);

			if ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
			    fn.print( "filter loc: " + filter.loc );
				fn.print( "filter id: " + filter.id );
			}

			// list all the qualifying files
			String resourceChildren[] = resDir.list(filter);
			String classesChildren[] = classesDir.list(filter);

			int count = 0;
			children = resourceChildren;

			// Either File.list call returns null when the directory is missing or unreadable. When
			// only one directory lists jars, its entries get their directory prepended too.
			if (children == null || classesChildren == null) {
				File onlyDir = (children == null ? classesDir : resDir);
				children = (children == null ? classesChildren : children);
				for (; children != null && count < children.length; count++) {
					children[count] = onlyDir.getPath() + sep + children[count];
				}
			} else {
				// Entries are stored with their directory prepended, so a later URL conversion
				// does not depend on the working directory. Jars already present in the resources
				// directory win over a same-named jar in the classes directory.
				children = new String[resourceChildren.length + classesChildren.length];

				// copy resources dir children
				for (int i = 0; i < resourceChildren.length; i++) {
					children[count++] = resDir.getPath() + sep + resourceChildren[i];
				}

				// only add .jars from the classesDir that arent already in the resources dir
				for (int i = 0; i < classesChildren.length; i++) {
					boolean foundResource = false;
					for (int j = 0; j < resourceChildren.length; j++) {
						if (classesChildren[i].equals(resourceChildren[j])) {
							foundResource = true;
							break;
						}
					}
					if (!foundResource) {
						children[count++] = classesDir.getPath() + sep + classesChildren[i];
					}
				}
			}

        	// count, not children.length, is the number of filled slots; the array is sized for
        	// both lists, and slots left by duplicates stay null.
        	if ( ( children != null ) && ( count > 0 ) )
		{
          if  ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
			fn.print( "children count in the directory: [" + count + "]" );
						for (int i = 0; i < count; i++)   {
							if (children[i] != null) {
		fn.print( "...child[" + i + "]: " + children[i] );
			    }
		    }
	  }

			// get an appropriate class loader url array!
			URL[] urls = new URL[ count ];

          if  ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
	        fn.print( "url count: " + urls.length );
          }

			// convert the jar paths to URLs
			for ( int i=0;i<count;i++ )
			{
				String jarFileName = children[i];
	            if  ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
            	    fn.print( "adding to path jarFileName: " + jarFileName );
	            }
				urls[i] = convertFileToURL( (new File( jarFileName )).getAbsolutePath() );
			}

          if  ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
	        fn.print( "URLs to add to classpath:" );
    	        for ( int i=0;i<urls.length;i++ ) {
    	            fn.print( "...url[" + i + "]: " + urls[i] );
	        }
          }

			// Each load builds a new class loader over the matching jars, with this class's loader
			// as parent, and replaces clsLdr; earlier loaders are no longer referenced here.
			URLClassLoader urlcl = new URLClassLoader ( urls, self.getClass().getClassLoader() );

			clsLdr = urlcl ;

          if  ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
            URL[] cpurls = ((URLClassLoader)clsLdr).getURLs();
	        fn.print( "CLASSPATH urls:" );
    	        for ( int i=0;i<cpurls.length;i++ ) {
    	            fn.print( "...url[" + i + "]: " + cpurls[i] );
	        }
          }

			// get the class name to load the bundle
			String cName = getCName( origid, fullLoc, packageName );

          if  ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
	        fn.print( "going to execute getBundle for classname: " + cName );
          }

			// getCName returns "" for "zkfw" ids and null when building the name throws; in both
			// cases no class is loaded, yet loadedBundle stays true.
			if (cName != null && cName != "") {
				// Locate the bundle class and let it create the bundle
					try {
						// Initializing the class (true) runs its static setup. Its static
						// no-argument getBundle is expected to create and register the bundle
						// itself, since the returned value is not added here.
						Class bndlCls = Class.forName ( cName, true, urlcl );

	            if  ( bndlCls != null )
		    {
		                Class[] noparms = null;
		                Method  meth = bndlCls.getMethod ( "getBundle"
		                                                , noparms );
		                Object  noargs[] = null;

		                // this should create the bundle; the result must be a Bundle
			        Bundle  bndl = (Bundle) meth.invoke ( null, noargs );
				if ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
                        fn.print( "getBundle successful for classname: " + cName );
                    }
        		}
          else
		    {
			loadedBundle = false;
				if ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
                fn.print( "class.forName failed for classname: " + cName );
            }
		    }
					} catch ( Throwable t )  {

						loadedBundle = false;
						createBundle (  messageBundleId, messageBundleName, loc );
                if  ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
	                fn.print( "createBundle for classname : " + cName );
                }
					}

			}

		}
        	else
        {
            loadedBundle = false;
					if  ( fn.isTracing( candle.kjr.trace.classOf.Detail ) )
            {
                fn.print( "no children files in the specified directory" );
            }
        }

		return fn.exitFunction(loadedBundle);
	}

	private static String getFullLoc(Locale loc, boolean ignoreCountry)   {
			// Initialize Function object with unique id.
			candle.kjr.trace.Function
			fn = null;
			fn = unit.entry( candle.kjr.trace.entryOf.Public,
			    "getFullLoc(Locale,boolean)" );

		String fullLoc = "";
		if (loc == null) loc = Locale.getDefault();

		// "en", "en_US" and the empty locale all map to "" (the base jars and class names); any
		// other locale gets a suffix.
		if  ( !( loc.toString().equals("en") || loc.toString().equals("en_US") ) && !loc.toString().equals("") )
		{
			String localeLang = loc.getLanguage();
			String localeCtry = loc.getCountry();
			if (fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
				fn.print( "locale: " + loc );
				fn.print( "localeLang: " + localeLang );
				fn.print( "localeCtry: " + localeCtry );
			}
			// ignoreCountry drops the country part of the locale
			if (ignoreCountry == true)
			{
					fullLoc = localeLang;
			} else {
				// A country equal to the language, as in "fr_FR", or an empty country gives just
				// the language, for example "fr"; "pt_BR" stays "pt_BR".
				if (localeLang.equalsIgnoreCase(localeCtry) || localeCtry.length() <= 0)
					{
					fullLoc = localeLang;
				} else {
					fullLoc = localeLang + "_" + localeCtry;
				}
			}
			if (fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
				fn.print ("returning fullLoc: " + fullLoc );
			}
		}
		return (String) fn.exitFunction( fullLoc );
	}

	private static String getCName( String id, String fullLoc, String packageName) {
		// Initialize Function object with unique id.
		candle.kjr.trace.Function
		fn = null;
		fn = unit.entry( candle.kjr.trace.entryOf.Public,
		    "getCName(String,String,String)" );

		if (fn.isTracing( candle.kjr.trace.classOf.Detail )) {
			fn.print( "need to build classname for id: " + id + ", fullLoc: " + fullLoc + ", packageName: " + packageName);
		}
		String cName = null;

		try {
			// id still carries any "doc" prefix here, so doc bundles resolve to the Doc... class
			// names that loadApplicationBundle registers.
			if ( id.startsWith( "doc" ) ) {
				String correctID = id.substring(3);

				if ( correctID.equals("kcj") || correctID.equals("kib") ) {
					cName = "candle.fw.resources.Doc" + correctID.substring( 0, 1 ).toUpperCase() + correctID.substring( 1 )+ "Bundle";
				} else if ( correctID.equals( "zkfw" ) ) {
					cName = "";
				} else {
					cName = "candle." + correctID + ".resources.Doc" + correctID.substring( 0, 1 ).toUpperCase() + correctID.substring( 1 )+ "Bundle";
				}
			}
			else if (id.equals("kcj") || id.equals("kib") || id.equals("kfw"))
			{
				cName =  "candle.fw.resources." + id.substring( 0, 1 ).toUpperCase() + id.substring( 1 )+ "Bundle";
			} else if (id.equals("zkfw")) {
				cName = "";
			}
			else if ( id.equals("kfwa") )
			{
				// These ids take only their first three letters for the prefix: "kfwa" gives
				// candle.fw.resources.KfwAffinityBundle.
				cName = "candle.fw." + "resources." + id.substring( 0, 1 ).toUpperCase() + id.substring( 1, 3 ) + "AffinityBundle";
			}
	        else if ( id.equals("kfwtopo" ) ) {
	        	cName = "candle.fw." + "resources." + id.substring( 0, 1 ).toUpperCase() + id.substring( 1, 3 ) + "TopologyBundle";

			}else if( id.equals( "kfwt" ) ){
				cName = "candle.fw." + "resources." + id.substring( 0, 1 ).toUpperCase() + id.substring( 1, 3 ) + "TimeFormatsBundle";
			} else if (packageName != null) {
				cName = packageName + "." + id.substring( 0, 1 ).toUpperCase() + id.substring( 1 )+ "Bundle";
			} else {
				cName = "candle." + id + ".resources." + id.substring( 0, 1 ).toUpperCase() + id.substring( 1 )+ "Bundle";
			}

        if  ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
            fn.print( "classname to use for getBundle call: " + cName );
        }

        // fullLoc is the "" literal from getFullLoc for base locales, so no suffix is added; "de"
        // turns candle.kmt.resources.KmtBundle into candle.kmt.resources.KmtBundle_de.
        if ( fullLoc != "" ) {
			cName= cName + "_" + fullLoc;
		}
		}
		catch (Exception e) {
		cName = null;
		if ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
			fn.print( "ERROR occurred trying to generate the cName to lookup, cName: " + cName );
			}
		}

		return (String)fn.exitFunction( cName );
	}

		private static URL convertFileToURL ( String fname )
	{
		// Initialize Function object with unique id.
		candle.kjr.trace.Function
				fn = null;
		fn = unit.entry( candle.kjr.trace.entryOf.Public,
				"convertFileToURL(String)" );

		try {
			File f = new File( fname );
    	if  ( fn.isTracing( candle.kjr.trace.classOf.Detail ) )
    	{
				fn.print( "file to URL: " + f.toURI().toURL() );
    	}
			return ( URL) fn.exitFunction ( f.toURI().toURL() );
		}
		catch ( MalformedURLException e ) {
	    	if  ( fn.isTracing( candle.kjr.trace.classOf.Detail ) )
		    {
				fn.print( "error converting path to file URL: " + fname );
	    	}
			return (URL) fn.exitFunction ( null );
		}
	}
		public static Locale getCurrentLocale()
		{
				// The thread's session locale comes first, then the one given to
				// setCurrentLocale, then the JVM default.
				Locale locale = ThreadSessionContext.getLocale();
				if ( locale == null )
				{
						locale = ( currentLocale != null ? currentLocale : Locale.getDefault() );
				}
				return locale;
		}

		public static void setCurrentLocale ( Locale locale )
		{
			// Initialize Function object with unique id.
			candle.kjr.trace.Function
			fn = null;
			fn = unit.entry( candle.kjr.trace.entryOf.Public,
			    "setCurrentLocale(Locale)" );

			currentLocale = locale;

	    	if  ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
				if ( locale != null ) {
					fn.print( "locale = " + locale.toString() );
				} else  {
					fn.print( "locale was null" );
				}
	    	}
			fn.exit();
		}

	/**
	 * Retrieve a non-image value from a bundle.
	 **/
	public static String    getString   ( String    id )
	{
			// Initialize Function object with unique id.
			candle.kjr.trace.Function
			fn = null;
			fn = unit.entry( candle.kjr.trace.entryOf.Public,
			    "getString(String)" );

	String  result = null;
	Pair    p = splitId( id, defaultBundleId );

    	if ( p  != null )
    	  {
    		if ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
				fn.print( "Created pair with bundle id: " + ((Bundle) p.first).getId()
					+ ", bundle locale: " + ((Bundle) p.first).getLocale()
				+ ", resource id: " + p.second);
	    		}
		result = ((Bundle)p.first).getString( (String)p.second );
        			if ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
				fn.print( "getString returning result: " + result );
            }
    	}

		return (String) fn.exitFunction ( result );
	}

	/**
	 * Retrieve a parameterized non-image message from a bundle.
	 **/
	public static String    getString   ( String id, Object arg0 )
	{
			// Initialize Function object with unique id.
			candle.kjr.trace.Function
			fn = null;
			fn = unit.entry( candle.kjr.trace.entryOf.Public,
			    "getString(String,Object)" );

			String  result = null;
			Pair    p = splitId( id, defaultBundleId );

        if  ( p  != null )
        {
        result = ((Bundle)p.first).getString( (String)p.second
                                              , arg0 );
        }

		return (String) fn.exitFunction ( result );
	}

	/**
	 * Retrieve a parameterized non-image message from a bundle.
	 **/
	public static String    getString   ( String id, Object arg0, Object arg1 )
	{
			// Initialize Function object with unique id.
			candle.kjr.trace.Function
			fn = null;
			fn = unit.entry( candle.kjr.trace.entryOf.Public,
			    "getString(String,Object,Object)" );

			String  result = null;
			Pair    p = splitId( id, defaultBundleId );

        if  ( p  != null )
        {
        result = ((Bundle)p.first).getString( (String)p.second
                                              , arg0
                                              , arg1 );
        }

		return (String) fn.exitFunction ( result );
	}

	/**
	 * Retrieve a parameterized non-image message from a bundle.
	 **/
	public static String    getString   ( String id, Object arg0, Object arg1, Object arg2 )
	{
			// Initialize Function object with unique id.
			candle.kjr.trace.Function
			fn = null;
			fn = unit.entry( candle.kjr.trace.entryOf.Public,
			    "getString(String,Object,Object,Object)" );

			String  result = null;
			Pair    p = splitId( id, defaultBundleId );

        if  ( p  != null )
        {
        result = ((Bundle)p.first).getString( (String)p.second
                                              , arg0
                                              , arg1
                                              , arg2 );
        }

		return (String) fn.exitFunction ( result );
	}

	/**
	 * Retrieve a parameterized non-image message from a bundle.
	 **/
	public static String    getString   ( String id, Object arg0, Object arg1, Object arg2, Object arg3 )
	{
			// Initialize Function object with unique id.
			candle.kjr.trace.Function
			fn = null;
			fn = unit.entry( candle.kjr.trace.entryOf.Public,
			    "getString(String,Object,Object,Object,Object)" );

			String  result = null;
			Pair    p = splitId( id, defaultBundleId );

        if  ( p  != null )
        {
        result = ((Bundle)p.first).getString( (String)p.second
                                              , arg0
                                              , arg1
                                              , arg2
                                              , arg3 );
        }

		return (String) fn.exitFunction ( result );
	}

	/**
	 * Retrieve a parameterized non-image message from a bundle.
	 **/
	public static String    getString   ( String id, Object[] args )
	{
			// Initialize Function object with unique id.
			candle.kjr.trace.Function
			fn = null;
			fn = unit.entry( candle.kjr.trace.entryOf.Public,
			    "getString(String,Object[])" );

			String  result = null;
			Pair    p = splitId( id, defaultBundleId );

        if  ( p  != null )
        {
        result = ((Bundle)p.first).getString( (String)p.second
                                              , args );
        }

		return (String) fn.exitFunction ( result );
	}

	/**
	 * Retrieve an image from a bundle.
	 **/
	public static Image     getImage    ( String id )
	{
			// Initialize Function object with unique id.
			candle.kjr.trace.Function
			fn = null;
			fn = unit.entry( candle.kjr.trace.entryOf.Public,
			    "getImage(String)" );

			Image   image = null;
			Pair    p = splitId( id, imageBundleId );

        if  ( p  != null )
        {
        	image = ((Bundle)p.first).getImage( (String)p.second );
        }

		return (Image)fn.exitFunction ( image );
	}

	/**
	 * split an id into primary bundle and secondary name then parse 2nd part
	 * using the 1st part to find the right values
	 **/
	public static Pair splitId ( String id, String defaultBundleId )
	{
			// Initialize Function object with unique id.
			candle.kjr.trace.Function
			fn = null;
			fn = unit.entry( candle.kjr.trace.entryOf.Public,
			    "splitId(String, String)" );

			Pair    result	= null;
			Pair    parsed	= getResourceId( id, defaultBundleId );

			String    bundleId		= (String) parsed.first;
			String    resourceId	= (String) parsed.second;
			// The lookup always uses the thread's current locale. On failure the id is recorded as
			// missing, and null is returned so that callers return a null string.
			Bundle    bundl   = getBundle( bundleId, getCurrentLocale() );

    			if ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
				fn.print( "getBundles returned bundl: " + bundl );
	    		}

			// assign values for return object
		if  (bundl  != null ) {
					if ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
				fn.print( "getBundle returned bundle with bundleId:" + bundl.getId() + ", locale: " + bundl.getLocale() );
				fn.print( "Create pair using bundle: " + bundl.getId() + ", basename: " + bundl.getBaseName() + ", resourceId: " + resourceId );
            }

			result  = new Pair(bundl, resourceId);
        }
			else
        {
			if  ( fn.isTracing( candle.kjr.trace.classOf.Detail ) )  {
		        fn.print( "getBundle FAILED to return bundle for bundleId:" + bundleId + ", locale: " +
		        	getCurrentLocale());
    	    }
			addMissingBundle( bundleId, getCurrentLocale(), resourceId );
        }

		return (Pair) fn.exitFunction( result );
	}

	/**
	 * Split an id into primary bundle and secondary name then parse 2nd part using
	 * the 1st part to find the right values.
	 * Return an Pair with the bundle partial id and the resource id.
	 **/
	public static Pair getResourceId( String id, String defaultBundleId )
	{
			// Initialize Function object with unique id.
			candle.kjr.trace.Function
			fn = null;
			fn = unit.entry( candle.kjr.trace.entryOf.Public,
			    "getResourceId(String, String)" );

			if ( fn.isTracing( candle.kjr.trace.classOf.Detail ) )
			{
					fn.print( "getResourceId id = '" + id + "'");
			}

			String  bundleId =null;
			String  resourceId=null;

			// check to see if this id has a prefix. (i.e. "kmt:xxxx")
			int sep = id.indexOf( ':' );

			if (sep != -1) {
					// if so split off the bundle prefix and return resource id
					if  ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
							fn.print("Resource id has two parts, lets split it up into a bundle id and resource id");
					}
					bundleId = id.substring( 0, sep ).toLowerCase();

					// if 2-letter bundle id, prefix with implied 'k'
					if ( sep == 2 ) {
							bundleId = "k" + bundleId;
					}

					resourceId = id.substring( sep + 1 );
			}
			else
			{
			// if no prefix on id then use default bundle prefix
			// (entire id is resource)
				if  ( fn.isTracing( candle.kjr.trace.classOf.Detail ) )
				{
						fn.print("ERROR: Resource id does not contain a resource bundle id prefix, assuming " + defaultBundleId);
				}

				bundleId = defaultBundleId;
					resourceId = id;
			}

			if  ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
				fn.print( "Returning pair using: bundleId:" + bundleId + ", locale: " + getCurrentLocale());
			}

			Pair result = new Pair ( bundleId, resourceId );

			return (Pair) fn.exitFunction ( result );
	}


	/**
	 * split an id into primary bundle and secondary name then parse 2nd part
	 * using the 1st part to find the right values
	 **/
	public static Array multiSplitId ( String id, String defaultBundleId )
	{
			Array resultArray = null;

			// Initialize Function object with unique id.
			candle.kjr.trace.Function
			fn = null;
			fn = unit.entry( candle.kjr.trace.entryOf.Public,
			    "multiSplitId(String, String)" );

			if ( fn.isTracing( candle.kjr.trace.classOf.Detail ) )
			{
					fn.print( "split id = '" + id + "'" );
			}

			Pair    result      = null;
			Pair    parsed      = getResourceId( id, defaultBundleId );

			String    bundleId        = (String)parsed.first;
			String    resourceId    = (String)parsed.second;

			// get bundles from bundlemanager
			Array bundleArray = multiGetBundles( bundleId, getCurrentLocale() );

			if ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
				fn.print( "attributeGetBundles returned bundleArray: " + bundleArray );
        	}

			if ( bundleArray != null ) {

    			if ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
					fn.print( "bundleArray size: " + bundleArray.size() );
				}

				for ( int i = 0; i < bundleArray.size(); i++) {
				Bundle bundle = (Bundle)bundleArray.at( i );

    				if ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
				fn.print( "got bundle from bundleArray: " + bundle );
					fn.print( "got bundle from bundleArray with id:" + bundle.getId() + ", basename: " +
								bundle.getBaseName() + ", locale: " + bundle.getLocale() );
						fn.print( "Create pair using bundle: " + bundle.getId() + ", resourceId: " + resourceId );
				}

				// assign values for return object
				result  = new Pair(bundle, resourceId);

				if ( resultArray == null ) {
					resultArray = new Array();
				}

				resultArray.add( result );

    				if ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
						fn.print( "Added pair to result: " + result );
					}
				}
				}
			else {
    				if ( fn.isTracing( candle.kjr.trace.classOf.Detail ) )
					{
		        	fn.print( "FAILED to find bundle for id:" + bundleId + ", locale: " + getCurrentLocale() );
    	    }
        			addMissingBundle( bundleId, getCurrentLocale(), resourceId );
        }

		return   (Array) fn.exitFunction(resultArray );
 	}

	/**
	 * Retrieve all bundles registered for the given id and locale.
	 **/
	public static synchronized Array    multiGetBundles( String    bundleId, Locale  locale )
	{
			// Initialize Function object with unique id.
			candle.kjr.trace.Function
			fn = null;
			fn = unit.entry( candle.kjr.trace.entryOf.Public,
			    "multiGetBundles(String, Locale)" );

	    	if  ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
		    fn.print( "getBundles for id: '" + bundleId + "', locale: '" + locale + "'" );
	    	}

		Bundle	bndl    	= null;
		Hashtable	bundleLocale  	= (Hashtable) bundles.get( bundleId );
		Array 	bndlArray = null;

		// for the purpose of nls resolution, English is English, no matter what country.
		if(locale != null && Locale.ENGLISH.getLanguage().equals(locale.getLanguage()) && ( !locale.getCountry().equals("UK") && !locale.getCountry().equals("GB")  )) {
			locale = new Locale("", "", "");
		}

    	if  ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
			fn.print( "getBundles loc: " + locale +
				  ", value: " + bundleLocale );
    	}

	    	if ( bundleLocale  != null && locale != null )
    	{
			bndlArray = (Array) bundleLocale.get( locale.toString() );
    	}

	   		 if  ( bndlArray == null )
	   		 {
	    		if  ( fn.isTracing( candle.kjr.trace.classOf.Detail ) )
	    		{
	    			fn.print( "no support to dynamically load multiple bundles with the same BUNDLE_ID");
          	   fn.print( "try to load the one bundle whose 'real' id matches id: " + bundleId );
	       		}

				bndl   = loadBundle ( bndl, bundleId, locale );       // ... will be null if not found

			//save the one bundle found in the bundle array and return it
			if ( bndl != null )
			{
				bndlArray = new Array();
				bndlArray.add( bndl );

		   		if  ( fn.isTracing( candle.kjr.trace.classOf.Detail ) )
 	   			{
					fn.print( "got bundle with id:" + bndl.getId() + ", basename: " +
						  bndl.getBaseName() + ", locale: " + bndl.getLocale() );
	    		}
			}
			else
	    	{
				if  ( fn.isTracing( candle.kjr.trace.classOf.Detail ) )
				{
						fn.print( "could not get bundle with id: " + bundleId);
	    	   		}
	     	   }
        }

			return (Array)fn.exitFunction ( bndlArray );
	}

	public static synchronized Bundle loadBundle( Bundle bundle, String id, Locale loc )
	{
		return loadBundle( bundle, id, loc, null );
	}

  	public static synchronized Bundle loadBundle( Bundle bundle, String id, Locale loc, String packageName )
    {

			// Initialize Function object with unique id.
			candle.kjr.trace.Function
			fn = null;
			fn = unit.entry( candle.kjr.trace.entryOf.Public,
			    "loadBundle(Bundle, String, Locale, String)" );

			if  ( loc == null )
			{
				loc = getCurrentLocale();
			}

				// A non-null bundle passed in is returned unchanged. Ids recorded as missing for
				// this locale are skipped, so a failed disk search runs only once for each id and
				// locale.
				if ( bundle == null && !bundleAlreadyMissing (id, loc))
		    	{
	    		if  ( fn.isTracing( candle.kjr.trace.classOf.Detail ) )
	    		{
	               fn.print( "Resource bundle not found in hash, check to see if we can dynamically load bundle for: " + id +
	                            ", locale: " + loc.toString() +
	                            ", packageName: " + packageName );
	       		}

					// Client-hosted processes never load from disk, and they do not record the
					// miss either.
					if (JR_AppContext.isClientHosted())
			        {
						if  ( fn.isTracing( candle.kjr.trace.classOf.Detail ) )
						{
		                   fn.print( "Client environment, not server (eWAS), so dont allow dynamic load" );
		       			}

		       			// Set the bundle values.
						bundle = null;
		            }
					else {

				// Try searching all of the directories
						boolean     loaded = dynamicallyLoadBundle( id, loc, false, packageName );

	            		if ( loaded )
		            	{
	    		  	    	if  ( fn.isTracing( candle.kjr.trace.classOf.Detail ) )
	    	        		{
	                			fn.print( "Dynamic load bundle for: " + id + 
					  ", locale: " + loc +
					  " was successful" );
	       		     	   	}

			    		// lock on the BundleManager class while searching again; the synchronized
			    		// static method already holds it, so the block adds no extra exclusion.
			    		synchronized( BundleManager.class )
			    		{
			    			// Set the bundle values.
						bundle = findBundle( bundle, id, loc );

			    			if ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
								if ( bundle != null ) {
						       		fn.print( "Returning resBundle: " + bundle.getId() + ", basename: " +
			    	        			 bundle.getBaseName() + ", locale: " + bundle.getLocale() );
			    				}
					else {
			                			fn.print( "Returning null for resBundle with id: " + id + ", couldnt find bundle for locale: " + loc );
			    				}
				}
			    		}
					}
			    	else // try it again with no region in the locale name
			    	{
						// The second attempt drops the country, so for "fr_CA" it looks for "fr"
						// jars and classes; a bundle registered for the language alone is
						// registered again for the full loc, so later lookups find it.
						loaded = dynamicallyLoadBundle( id, loc, true, packageName );

	            		if ( loaded )
		            	{
	    		  	    	if  ( fn.isTracing( candle.kjr.trace.classOf.Detail ) )
	    	        		{
	                			fn.print( "Dynamic load bundle for: " + id + ", locale (without region): " + loc + " was successful" );
	       		     	   	}

			    		// lock on the BundleManager class while searching again
			    		synchronized( BundleManager.class )
			    		{
			    			// Set the bundle values.
						bundle = findBundle( bundle, id, loc );
						if ( bundle == null && ( bundle = findBundle( null, id, new Locale( loc.getLanguage() ) ) ) != null )
							bundle = createBundle( id, bundle.getBaseName(), loc );

			    			if ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
								if ( bundle != null ) {
						       		fn.print( "Returning resBundle: " + bundle.getId() + ", basename: " +
			    	        			 bundle.getBaseName() + ", locale: " + bundle.getLocale() );
			    				}
					else {
			                			fn.print( "Returning null for resBundle with id: " + id + ", couldnt find bundle for locale (minus region): " + loc );
			    				}
				}
			    		}
					}
			    	else
			    	{
			       		if  ( fn.isTracing( candle.kjr.trace.classOf.Detail ) )
	    	        		{
	                			  fn.print( "Dynamic load bundle for: " + id +
			                                  ", locale: " + loc.toString() +
			                                  " FAILED - going to add bundle to 'MISSING' hash" );
		       		     	}

				// Only after both attempts fail is the id and locale recorded as missing, which
				// stops later retries for the whole process.
				addMissingBundle( id, loc, null );
	    	            }
			    	}
		    	}

				}
			else
			{
			if ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
							fn.print( "Bundle exists in hash for id: " + id + ", locale: " + loc.toString() );
	       		   }
      	}

			return (Bundle)fn.exitFunction ( bundle );
    }

	/**
	 * Check whether a bundle with the given id and locale has been registered.
	 **/
	public static boolean isBundleRegistered ( String id, Locale loc )
	{
			// Initialize Function object with unique id.
			candle.kjr.trace.Function
			fn = null;
			fn = unit.entry( candle.kjr.trace.entryOf.Public,
			    "isBundleRegistered(String, Locale)" );

		boolean     retVal = false;
		Bundle      bundle = findBundle( null, id, loc );

		if ( bundle != null )
		{
			retVal = true;
        }

			return fn.exitFunction ( retVal );
	}

	/**
	 * This method finds the requested bundle
	 *
	 * This method assumes that it is being called from a synchronized method/block
	 **/
	private static Bundle findBundle( Bundle bundle, String id, Locale loc )
	{
			// Initialize Function object with unique id.
			candle.kjr.trace.Function
			fn = null;
			fn = unit.entry( candle.kjr.trace.entryOf.Public,
			    "findBundle(Bundle, String, Locale)" );


    		Hashtable	bundleLocale = null;

			// Set it back up - it may have been newly created
		bundleLocale = (Hashtable) bundles.get( id );

	    	if ( bundleLocale != null )
    		{
			if  ( fn.isTracing( candle.kjr.trace.classOf.Detail ) ) {
				fn.print( "Count of locales for id: " + id +
						              ", is: " + bundleLocale.size() );
				if (loc != null )
				{
					fn.print( "Get from hashtable bundles for loc: '" + loc + "'");
					fn.print ( "Bundles for loc: " + loc + ", are " + bundleLocale.get( loc.toString() ) );
				}
				else {
							fn.print( "Bundles for invalid locale was requested.");
				}
	    		}

				if  ( loc != null )
					{
				// The first bundle registered for the locale wins; a bundle passed in is returned
				// unchanged when nothing is registered.
				Array	v = (Array) bundleLocale.get( loc.toString() );

				if  ( v != null )
				{
					bundle	= (Bundle) v.at( 0 );
				}
			}
      		}

		return (Bundle)fn.exitFunction ( bundle );
	}


	/**
	 * Retrieve a non-image value from a bundle.
	 **/
	public static String    multiGetString   ( String    id )
	{

			// Initialize Function object with unique id.
			candle.kjr.trace.Function
			fn = null;
			fn = unit.entry( candle.kjr.trace.entryOf.Public,
			    "multiGetString(String)" );

			String  result     			= null;
			Array   bundleArray 		= multiSplitId( id, defaultBundleId );    // bundleArray contains a list of bundles to check


			if ( fn.isTracing ( candle.kjr.trace.classOf.Detail ) ) {
			  	fn.print( "Got the array of bundles for id: " + id + "=" + bundleArray );
		   	}

			// check each bundle/resource pair from multiSplitId() until a value is found
			boolean found = false;

			if( bundleArray != null ){
				for( int i = 0; i < bundleArray.size(); i++ ){
					Pair p = null;
					try {
						p = (Pair) bundleArray.at( i );

						if ( fn.isTracing ( candle.kjr.trace.classOf.Detail ) ) {
							fn.print( "Bundle pair " + i + ": " + p );
						}

						result = ((Bundle)p.first).getString( (String)p.second );

						// An empty value counts as not found, so the search goes on to the next
						// bundle for the same id; the result may end as "" rather than null.
						if( result != null && result.length() > 0 )
						{
							if ( fn.isTracing ( candle.kjr.trace.classOf.Detail ) ) {
								fn.print( "FOUND resource id: " + id + " in this bundle: " + ((Bundle)p.first).getBaseName() +
									", return the localized value: " + result );
							}

							found = true;
							// Setting i past the end ends the loop after the first non-empty
							// value.
							i = bundleArray.size();    // stop at the first bundle that has the value
						} else {
							if ( fn.isTracing ( candle.kjr.trace.classOf.Detail ) ) {
								fn.print( "DID NOT FIND resource id: " + id + " in this bundle: " + ((Bundle)p.first).getBaseName() );
							}
						}
					}
					catch (MissingResourceException mre) {
						if ( fn.isTracing ( candle.kjr.trace.classOf.Detail ) ) {
							fn.print( "DID NOT find resource id: " + id + " in this bundle: " + ((Bundle)p.first).getBaseName() );
						}
					}
				}
			}

			if(  fn.isTracing( candle.kjr.trace.classOf.Detail )  ) {
				if( !found )
					fn.print( "NEVER found the resource id: " + id + " in any bundles for locale: " + BundleManager.getCurrentLocale().toString() );
			}

			return (String) fn.exitFunction ( result );
	 }

		public static final boolean containsID(String resourceID) {
			boolean bln = false;
			// Only the presence of a ':' prefix separator is checked; the prefix is not checked
			// against registered bundles.
			if (resourceID.indexOf(":")!=-1)
				bln = true;
 		return bln;
		}

	/**
	 * Accepts the resource jars for a bundle id and locale.
	 **/
	public class JarFilter implements FilenameFilter
	{
		String loc;
		String id;

		public JarFilter( String id, String loc )
		{
			this.loc = loc;
			this.id = id;
		}

		public boolean accept( File dir, String name )
		{
			// An empty loc means the base (English) resources: only "<id>_resources.jar" matches,
			// so id "kfw" accepts only kfw_resources.jar and any name starting with "lp" is
			// refused even if it would match.
			if ( loc.equals( "" ) ) {
				// no locale: only the base resources jar, never a language pack
				if ( name.startsWith( "lp" ) ) {
					return false;
				}
				return name.equals( id + "_resources.jar" );
			}
			// With a locale, a jar qualifies when its name contains the id and contains
			// "<loc>.jar"; with id "lp" and loc "de" a name like lp_resources_de.jar is accepted,
			// and so is lp_resources_pt_de.jar, since the test is a substring match.
			return name.endsWith( ".jar" ) && name.indexOf( id ) != -1
					&& name.indexOf( loc + ".jar" ) != -1;
		}
	}

}
