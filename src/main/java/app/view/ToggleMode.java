/*
 * Three-state switch; ViewOptions.getMode reports Off while no mode has been set.
 */
package app.view;

public enum ToggleMode {
  On,
  Off,
  Auto;
}
