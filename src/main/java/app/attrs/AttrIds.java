package app.attrs;

/**
 * Styleable attribute ids and the indices into them.
 */
public final class AttrIds {
    /**
     * INDEX_ constants below are positions in this array and must follow its order.
     */
    public static final int[] ATTR_IDS = { 0x7f0400ce, 0x7f0400cf, 0x7f0400d0, 0x7f0400d1 };

    public static final int INDEX_roundedCorners = 0;
    public static final int INDEX_roundedCornerRadius = 1;
    public static final int INDEX_roundedBorders = 2;
    public static final int INDEX_fourthAttr = 3;
}
