package candle.kjr.resource;

/**
 * A provider of resources that the library's caller hands in through
 * BundleManager.setResourceProvider.
 **/
public interface ResourceProvider
{
}
