/*
 * Tests trace output by running one BundleManager call under several masks and comparing what it
 * prints.
 */
package candle.kjr.trace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import candle.kjr.resource.BundleManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class TraceTest
{
	/**
	 * Run a BundleManager call under the given trace mask (null: none) and answer what it printed.
	 */
	static String traceOf( String mask )
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured in memory; the finally block clears the property and puts System.out
		// back, as Unit reads the mask at every entry and would keep tracing in other tests.
		System.setOut( new PrintStream( printed, true ) );
		try
		{
			if ( mask != null )
				System.setProperty( Unit.TRACE_PROPERTY, mask );
			BundleManager.getResourceId( "kmt:title", "kfw" );
		}
		finally
		{
			System.clearProperty( Unit.TRACE_PROPERTY );
			System.setOut( out );
		}
		return printed.toString();
	}

	@Test
	void maskEnablesCategoryForEntryKind()
	{
		// Integer.decode reads "0x201" as 513; it enables the detail line but not Flow, so no
		// entry or exit line appears.
		String detail = traceOf( "0x201" );
		assertTrue( detail.contains( "candle.kjr.resource.BundleManager.getResourceId(String, String): getResourceId id = 'kmt:title'" ), detail );
		assertTrue( !detail.contains( ": entry" ) && !detail.contains( ": exit" ), detail );

		assertTrue( traceOf( "0x205" ).contains( "candle.kjr.resource.BundleManager.getResourceId(String, String): exit: " ) );
		assertEquals( "", traceOf( null ) );
		// A mask must enable both the entry's kind and a category, and 0x801 doesn't; "not a mask"
		// fails to decode and traces nothing.
		assertEquals( "", traceOf( "0x801" ) );
		assertEquals( "", traceOf( "not a mask" ) );
	}
}
