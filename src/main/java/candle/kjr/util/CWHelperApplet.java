/*
 * Applet helper with a logged sleep and a privileged routine that turns a seed into an int by
 * counting marker files. _makeUnique ensures a ".cw" directory exists under the user's home and
 * lists its files starting with "jvmhost.". It then creates its own marker named from the host and
 * the current time, and adds the earlier marker count to the seed. On the failures it checks or
 * catches, it returns the seed unchanged.
 */
package candle.kjr.util;

import java.applet.Applet;
import java.io.File;
import java.io.FilenameFilter;
import java.security.AccessController;
import java.security.PrivilegedAction;

public class CWHelperApplet extends Applet
{
	/**
	 * Both paths are fixed once, at class load, from system properties.
	 */
	final static String FILE_SEPARATOR = System.getProperty("file.separator");
	final static String BASE_DIR = System.getProperty("user.home") + FILE_SEPARATOR + 
									      ".cw";
	final static String PREFIX_HOST = "jvmhost.";

	/**
	 * Sleep for the specified duration, provided in milliseconds.
	 */
	public void _sleep(int millis) {
		System.out.println("candle.kjr.util.CWHelperApplet._sleep: about to sleep for " + millis + 
							"ms");
		// An interrupt is swallowed, so sleep just ends early, while any other exception is
		// printed.
		try {
            Thread.sleep(millis);
        } 
        catch(InterruptedException ex) {
        }
        catch(Exception ex) {
			System.err.println("candle.kjr.util.CWHelperApplet._sleep Exception: " + ex.toString());
			ex.printStackTrace();
		}
	}

	/**
	 * Obtain a unique integer value, using the specified seed as a basis.
	 */
	public int _makeUnique(final int _seed, final String _host) {
		// doPrivileged runs the file access under this class's permissions, and the boxed Integer
		// it returns is cast back for unboxing.
		return ((Integer) AccessController.doPrivileged(
			new PrivilegedAction() {
				public Object run() {
					int uid = _seed;
					try {
						System.out.println("candle.kjr.util.CWHelperApplet._makeUnique: base " +
											"directory: " + BASE_DIR);
						File baseDir = new File(BASE_DIR);
						if (!baseDir.exists()) {
							System.out.println("candle.kjr.util.CWHelperApplet._makeUnique: " + 
												"base directory: " + BASE_DIR + " doesn't exist");
							// If the directory cannot be made, the seed is returned as is.
							if (!baseDir.mkdir()) {
								System.err.println("candle.kjr.util.CWHelperApplet._makeUnique: " + 
													"Failed to create base directory: " + BASE_DIR);
								return (new Integer(uid));
							}
						}

						// Obtain a snapshot listing of currently-extant hosts
						String[] cachedHosts = baseDir.list(new FilenameFilter() {
							public boolean accept(File dir, String name) {
								return (name.startsWith(PREFIX_HOST));
							}
						});

						// Attempt to create our file, first generating the unique
						// generator input in the process
						File hostFile = new File(BASE_DIR + FILE_SEPARATOR + PREFIX_HOST + 
												_host + "_" + System.currentTimeMillis());
						// The canonical-parent check rejects a _host, such as one containing
						// "../", that would put the file outside BASE_DIR.
						File hostParent = hostFile.getCanonicalFile().getParentFile();
						if (hostParent == null || !hostParent.equals(baseDir.getCanonicalFile())) {
							System.err.println("candle.kjr.util.CWHelperApplet._makeUnique: " + 
												"Invalid host name: " + _host);
							return (new Integer(uid));
						}

						// Get the number of cached hosts when we create our host file to
						// use as a uid bump below
						int bump = 0;
						// createNewFile is false if the name already exists, leaving bump 0.
						// Example: with seed 5 and three earlier markers, the result is 8.
						if (hostFile.createNewFile()) {
							bump = cachedHosts.length;
							System.out.println("candle.kjr.util.CWHelperApplet._makeUnique: " + 
												"Successfully created host file: " + 
												hostFile.getName());
						}
						else {
							System.err.println("candle.kjr.util.CWHelperApplet._makeUnique: " + 
												"Failed to create host file: " + 
												hostFile.getName());
						}
						uid += bump;
					}
					catch (Exception ex) {
						System.err.println("candle.kjr.util.CWHelperApplet._makeUnique: " + 
											"exception caught: " + ex);
						ex.printStackTrace();
					}
					System.out.println("candle.kjr.util.CWHelperApplet._makeUnique: " + 
										"seed=" + _seed + ", uid=" + uid);
					return (new Integer(uid));
				}
			}
		));
	}
}
