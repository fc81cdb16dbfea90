// Part of the image loader's stand-in (see loader.ImageLoader): why a picture did not load.
package config;

public class FailReason {
    private final String why;

    public FailReason(String why) {
        this.why = why;
    }

    @Override
    public String toString() {
        return why;
    }
}
