/*
 * Tests how BundleManager finds bundles it has not been given: it compiles a small bundle class at
 * run time, puts it in a jar under the resources folder, and checks that the jar is read only in a
 * server-hosted JVM, that a miss is remembered, and how locales fall back. The resource folder
 * named by the environment is checked in a child JVM, since a running JVM can't change its own
 * environment. The cleanup restores the client-hosted default and clears the current locale.
 */
package candle.kjr.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import candle.kjr.JR_AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Surefire points KDH_HOME at target/kdh; these tests write bundle jars into its resources/
 * folder only, with no classes/ folder beside it.
 */
class DynamicLoadTest
{
	@AfterEach
	void clientHosted()
	{
		JR_AppContext.setServerHosted( false );
		BundleManager.setCurrentLocale( null );
	}

	@Test
	void loadsFromJarOnlyWhenServerHosted() throws Exception
	{
		writeBundleJar( "kzz" );
		BundleManager.setCurrentLocale( Locale.US );

		// Client-hosted, the jar is never read; the empty locale is what an English locale becomes
		// in Bundle. This miss doesn't stop the server-hosted lookup below.
		assertNull( BundleManager.getBundle( "kzz" ) );
		assertFalse( BundleManager.isBundleRegistered( "kzz", new Locale( "" ) ) );

		JR_AppContext.setServerHosted( true );
		assertEquals( "Hello from kzz", BundleManager.getString( "zz:hello" ) );
	}

	@Test
	void missIsRemembered() throws Exception
	{
		JR_AppContext.setServerHosted( true );
		BundleManager.setCurrentLocale( Locale.US );

		// Deleting first removes a jar left by an earlier run, so the first lookup misses; the jar
		// written after it is not seen, as the miss is kept.
		jarFile( "kyy" ).delete();
		assertNull( BundleManager.getBundle( "kyy" ) );
		writeBundleJar( "kyy" );
		assertNull( BundleManager.getBundle( "kyy" ) );
	}

	@Test
	void ukEnglishFallsBackToTheEmptyLocale()
	{
		JR_AppContext.setServerHosted( true );
		BundleManager.createBundle( "kuk", BundleManagerTest.TEST_BUNDLE, new Locale( "" ) );

		// Bundle keeps UK English as its own locale, so this lookup finds the empty-locale bundle
		// only by falling back to it.
		assertNotNull( BundleManager.getBundle( "kuk", Locale.UK ) );
	}

	@Test
	void languageJarServesALocaleWithACountry() throws Exception
	{
		// Gives class KwwBundle_fr in kww_resources_fr.jar, registered for French; the current
		// locale fr_CA is served from it and then counts as registered.
		writeBundleJar( "kww", "_fr", "FRENCH" );
		JR_AppContext.setServerHosted( true );
		BundleManager.setCurrentLocale( Locale.CANADA_FRENCH );

		assertEquals( "Hello from kww", BundleManager.getString( "ww:hello" ) );
		assertTrue( BundleManager.isBundleRegistered( "kww", Locale.CANADA_FRENCH ) );
	}

	@Test
	void resourceDirectoryFromTheEnvironment() throws Exception
	{
		writeBundleJar( "kzz" );
		assertEquals( "Hello from kzz", getStringInJvm( "zz:hello", System.getenv( "KDH_HOME" ) ) );
		// With no resource variable the child's getString gives null, which print writes as
		// "null".
		assertEquals( "null", getStringInJvm( "zz:hello", null ) );
	}

	/**
	 * getString(key) in a server-hosted JVM whose only resource variable is KFW_RESOURCES_DIR,
	 * set to resourcesDir, or none when it is null.
	 */
	static String getStringInJvm( String key, String resourcesDir ) throws Exception
	{
		ProcessBuilder pb = new ProcessBuilder( new File( System.getProperty( "java.home" ), "bin/java" ).getPath(),
				"-cp", System.getProperty( "java.class.path" ), DynamicLoadTest.class.getName(), key );
		// All three variables are removed so that only the one set below can tell the child where
		// the resources are.
		pb.environment().remove( "KDH_HOME" );
		pb.environment().remove( "KFW_DATA" );
		pb.environment().remove( "KFW_RESOURCES_DIR" );
		if ( resourcesDir != null )
		{
			pb.environment().put( "KFW_RESOURCES_DIR", resourcesDir );
		}
		Process p = pb.redirectError( ProcessBuilder.Redirect.INHERIT ).start();
		// Reading all output before waitFor keeps the child from blocking on a full pipe.
		String out = new String( p.getInputStream().readAllBytes() );
		p.waitFor();
		return out;
	}

	/**
	 * Entry point of the child JVM: it prints the string with no line end so the parent can
	 * compare it exactly.
	 */
	public static void main( String[] args )
	{
		JR_AppContext.setServerHosted( true );
		BundleManager.setCurrentLocale( Locale.US );
		System.out.print( BundleManager.getString( args[0] ) );
	}

	static File jarFile( String id )
	{
		return new File( System.getenv( "KDH_HOME" ), "resources/" + id + "_resources.jar" );
	}

	/**
	 * Compile the bundle class that getCName names for id, whose static getBundle() registers
	 * the bundle, and put it in $KDH_HOME/resources/<id>_resources.jar.
	 */
	static void writeBundleJar( String id ) throws Exception
	{
		writeBundleJar( id, "", "ENGLISH" );
	}

	/**
	 * The same for a language pack: suffix "_fr" gives class <Id>Bundle_fr, registered for the
	 * java.util.Locale constant named locale, in <id>_resources_fr.jar.
	 */
	static void writeBundleJar( String id, String suffix, String locale ) throws Exception
	{
		// For "kzz" this gives KzzBundle in package candle.kzz.resources.
		String cls = id.substring( 0, 1 ).toUpperCase() + id.substring( 1 ) + "Bundle" + suffix;
		String pkg = "candle." + id + ".resources";
		Path src = Files.createTempDirectory( "bundle" );
		Path java = src.resolve( cls + ".java" );
		Files.writeString( java, "package " + pkg + ";\n"
				+ "public class " + cls + " extends java.util.ListResourceBundle {\n"
				+ "  protected Object[][] getContents() { return new Object[][] { { \"hello\", \"Hello from " + id + "\" } }; }\n"
				+ "  public static candle.kjr.resource.Bundle getBundle() {\n"
				+ "    return candle.kjr.resource.BundleManager.createBundle(\"" + id + "\", \"" + pkg + "." + cls
				+ "\", java.util.Locale." + locale + ");\n  }\n}\n" );
		// The folder or jar holding the library's classes, so the generated source compiles
		// against BundleManager.
		String classPath = new File( Bundle.class.getProtectionDomain().getCodeSource().getLocation().toURI() ).getPath();
		// The compiler answers 0 on success; null streams fall back to the standard ones.
		assertEquals( 0, ToolProvider.getSystemJavaCompiler().run( null, null, null,
				"-cp", classPath, "-d", src.toString(), java.toString() ) );

		// For suffix "_fr", kww_resources.jar becomes kww_resources_fr.jar; the empty suffix
		// leaves the name as it is.
		File file = new File( jarFile( id ).getPath().replace( ".jar", suffix + ".jar" ) );
		file.getParentFile().mkdirs();
		// The same relative path that -d wrote the class under, so it serves both as the jar
		// entry's name and as where to read its bytes.
		String entry = pkg.replace( '.', '/' ) + "/" + cls + ".class";
		try ( JarOutputStream jar = new JarOutputStream( new FileOutputStream( file ) ) )
		{
			jar.putNextEntry( new JarEntry( entry ) );
			jar.write( Files.readAllBytes( src.resolve( entry ) ) );
		}
	}
}
