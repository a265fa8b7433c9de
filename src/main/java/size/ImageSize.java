package size;

/** A width and height in pixels, as DisplayUtils.computeSize scales them; both start at 0. */
public class ImageSize {
    public int width;
    public int height;
}
