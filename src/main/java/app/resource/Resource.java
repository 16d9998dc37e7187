package app.resource;

/**
 * A resource that a transformer prepares, transforms to a size and releases.
 */
public class Resource {
    /** A width and height in pixels. */
    public static final class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
