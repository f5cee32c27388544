/*
 * Two layout directions; ViewOptions.getOrientation returns HORIZONTAL while none has been set.
 */
package app.view;

public enum Orientation {
  HORIZONTAL,
  VERTICAL;
}
