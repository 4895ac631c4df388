package blur;

/**
 * Parameters of {@link BitmapCompressor#compress}: the output size in pixels and a colour drawn
 * over the blurred picture (its alpha sets how strongly it tints).
 */
public class BlurConfig {
    public int color;
    public int width;
    public int height;
    /** Blur radius in pixels of the scaled-down picture. */
    public int radius = 8;
    /** The picture is shrunk by this factor before blurring, which also widens the blur. */
    public int sampling = 8;
}
