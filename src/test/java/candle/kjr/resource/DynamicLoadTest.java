package candle.kjr.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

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

		jarFile( "kyy" ).delete();
		assertNull( BundleManager.getBundle( "kyy" ) );
		writeBundleJar( "kyy" );
		assertNull( BundleManager.getBundle( "kyy" ) );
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
		String cls = id.substring( 0, 1 ).toUpperCase() + id.substring( 1 ) + "Bundle";
		String pkg = "candle." + id + ".resources";
		Path src = Files.createTempDirectory( "bundle" );
		Path java = src.resolve( cls + ".java" );
		Files.writeString( java, "package " + pkg + ";\n"
				+ "public class " + cls + " extends java.util.ListResourceBundle {\n"
				+ "  protected Object[][] getContents() { return new Object[][] { { \"hello\", \"Hello from " + id + "\" } }; }\n"
				+ "  public static candle.kjr.resource.Bundle getBundle() {\n"
				+ "    return candle.kjr.resource.BundleManager.createBundle(\"" + id + "\", \"" + pkg + "." + cls
				+ "\", java.util.Locale.ENGLISH);\n  }\n}\n" );
		String classPath = new File( Bundle.class.getProtectionDomain().getCodeSource().getLocation().toURI() ).getPath();
		assertEquals( 0, ToolProvider.getSystemJavaCompiler().run( null, null, null,
				"-cp", classPath, "-d", src.toString(), java.toString() ) );

		jarFile( id ).getParentFile().mkdirs();
		String entry = pkg.replace( '.', '/' ) + "/" + cls + ".class";
		try ( JarOutputStream jar = new JarOutputStream( new FileOutputStream( jarFile( id ) ) ) )
		{
			jar.putNextEntry( new JarEntry( entry ) );
			jar.write( Files.readAllBytes( src.resolve( entry ) ) );
		}
	}
}
