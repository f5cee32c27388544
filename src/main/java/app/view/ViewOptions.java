/*
 * Holds the mutable settings and layout numbers of a paged view: page bounds and sizes, zoom,
 * rotation, orientation, selection and animation timing. Each field is reached through a plain
 * getter and setter with no validation or derived values, so callers must keep the values
 * consistent. The only logic is in the getters for animation, orientation and mode, which replace
 * a null field with a default and store it back.
 */
package app.view;

import com.rd.animation.type.AnimationType;

public class ViewOptions {
  private boolean loaded;
  private boolean scrolling;
  private boolean locked;
  private int pageCount;
  /**
   * Starts at 0f, not 1f, until setZoom is called.
   */
  private float zoom;
  private int rotation;
  private int pageIndex;
  /**
   * The four edge values are stored apart from pageWidth, pageHeight and pageSize; no setter keeps
   * them in step.
   */
  private int pageLeft;
  private int pageTop;
  private int pageRight;
  private int pageBottom;
  private int pageOffset;
  private int pageSize;
  private Orientation orientation;
  private ToggleMode mode;
  /**
   * Starts at 3 instead of the int default 0; no unit is fixed here.
   */
  private int spacing = 3;
  /**
   * Starts at -1, below any zero-based index, until setSelectedIndex is called.
   */
  private int selectedIndex = -1;
  private boolean animated;
  /**
   * Null until set; getAnimation then yields NONE.
   */
  private AnimationType animation;
  private long duration;
  /**
   * Plain long values; this class never reads a clock or compares startTime with duration.
   */
  private long startTime;
  private int fadeStep;
  private int fadeDuration;
  private int pageWidth;
  private int pageHeight;
  /**
   * Kept separately from pageIndex; nothing here updates one from the other.
   */
  private int lastIndex;

  public ViewOptions() {}

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public void setAnimation(AnimationType animation) {
    this.animation = animation;
  }

  public void setScrolling(boolean scrolling) {
    this.scrolling = scrolling;
  }

  public void setSpacing(int spacing) {
    this.spacing = spacing;
  }

  public void setAnimated(boolean animated) {
    this.animated = animated;
  }

  public void setLocked(boolean locked) {
    this.locked = locked;
  }

  public void setPageIndex(int pageIndex) {
    this.pageIndex = pageIndex;
  }

  public void setTouchEnabled(boolean touchEnabled) {}

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public void setLoaded(boolean loaded) {
    this.loaded = loaded;
  }

  public void setLastIndex(int lastIndex) {
    this.lastIndex = lastIndex;
  }

  public void setOrientation(Orientation orientation) {
    this.orientation = orientation;
  }

  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

  public void setPageTop(int pageTop) {
    this.pageTop = pageTop;
  }

  public void setPageWidth(int pageWidth) {
    this.pageWidth = pageWidth;
  }

  public void setPageLeft(int pageLeft) {
    this.pageLeft = pageLeft;
  }

  public void setPageHeight(int pageHeight) {
    this.pageHeight = pageHeight;
  }

  public void setPageCount(int pageCount) {
    this.pageCount = pageCount;
  }

  public void setMode(ToggleMode mode) {
    this.mode = mode;
  }

  public void setZoom(float zoom) {
    this.zoom = zoom;
  }

  public void setRotation(int rotation) {
    this.rotation = rotation;
  }

  public void setFadeDuration(int fadeDuration) {
    this.fadeDuration = fadeDuration;
  }

  public void setFadeStep(int fadeStep) {
    this.fadeStep = fadeStep;
  }

  public void setPageRight(int pageRight) {
    this.pageRight = pageRight;
  }

  public void setPageBottom(int pageBottom) {
    this.pageBottom = pageBottom;
  }

  public void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
  }

  public long getDuration() {
    return duration;
  }

  public void setPageOffset(int pageOffset) {
    this.pageOffset = pageOffset;
  }

  public AnimationType getAnimation() {
    // Writes the default back into the field, so even after setAnimation(null) the next read
    // reports NONE.
    if (animation == null) {
      animation = AnimationType.NONE;
    }

    return animation;
  }

  public int getSpacing() {
    return spacing;
  }

  public int getPageIndex() {
    return pageIndex;
  }

  public long getStartTime() {
    return startTime;
  }

  public int getLastIndex() {
    return lastIndex;
  }

  public Orientation getOrientation() {
    // A null orientation, whether never set or set to null, becomes HORIZONTAL and is stored.
    if (orientation == null) {
      orientation = Orientation.HORIZONTAL;
    }

    return orientation;
  }

  public int getPageSize() {
    return pageSize;
  }

  public int getPageTop() {
    return pageTop;
  }

  public int getPageWidth() {
    return pageWidth;
  }

  public int getPageLeft() {
    return pageLeft;
  }

  public int getPageHeight() {
    return pageHeight;
  }

  public int getPageCount() {
    return pageCount;
  }

  public ToggleMode getMode() {
    // Defaults to Off rather than Auto when no mode was set, and keeps that value.
    if (mode == null) {
      mode = ToggleMode.Off;
    }

    return mode;
  }

  public float getZoom() {
    return zoom;
  }

  public int getRotation() {
    return rotation;
  }

  public int getFadeDuration() {
    return fadeDuration;
  }

  public int getFadeStep() {
    return fadeStep;
  }

  public int getPageRight() {
    return pageRight;
  }

  public int getPageBottom() {
    return pageBottom;
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  public int getPageOffset() {
    return pageOffset;
  }

  public boolean isScrolling() {
    return scrolling;
  }

  public boolean isAnimated() {
    return animated;
  }

  public boolean isLocked() {
    return locked;
  }

  public boolean isLoaded() {
    return loaded;
  }
}
