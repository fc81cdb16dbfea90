// Part of the image loader's stand-in (see loader.ImageLoader): where a picture came from.
package callback;

public enum LoadedFrom {
    NETWORK, DISC_CACHE
}
