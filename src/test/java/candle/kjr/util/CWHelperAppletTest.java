/*
 * Tests that the applet's unique numbers count files it keeps in a .cw folder under user.home, and
 * that its sleep waits.
 */
package candle.kjr.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class CWHelperAppletTest
{
	@Test
	void makeUniqueCountsHostFilesAndSleepWaits() throws Exception
	{
		// The applet reads user.home when its class is first initialized, here.
		String home = System.getProperty("user.home");
		// A fresh home makes the count start empty; the old value is put back at the end.
		File tempHome = Files.createTempDirectory("home").toFile();
		System.setProperty("user.home", tempHome.getPath());
		try {
			CWHelperApplet applet = new CWHelperApplet();
			// Each new name takes the next number from 40; the name with a parent-folder step
			// gives 40 and adds no file, leaving two.
			assertEquals(40, applet._makeUnique(40, "alpha"));
			assertEquals(41, applet._makeUnique(40, "beta"));
			assertEquals(40, applet._makeUnique(40, "../escape"));
			assertEquals(2, new File(tempHome, ".cw").list().length);

			long start = System.currentTimeMillis();
			applet._sleep(200);
			// _sleep(200) blocks for at least 200 ms.
			assertTrue(System.currentTimeMillis() - start >= 200);
		}
		finally {
			System.setProperty("user.home", home);
		}
	}
}
