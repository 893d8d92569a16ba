package candle.kjr.resource;

/**
 * Loads a bundle's resources of one kind, such as its images.
 **/
public interface ResourceLoaderPeer
{
	/**
	 * Load the resource with the given id for the bundle, as an instance of class c; answer null
	 * when it can't be loaded.
	 **/
	public Object load( Bundle b, Object id, Class c );
}
