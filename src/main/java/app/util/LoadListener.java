/*
 * Callbacks that a tab page hears as it leaves view and as it enters view.
 */
package app.util;

/**
 * A page of the counselling tab pagers: told when its tab stops being the one shown and when it
 * becomes the one shown, so that it can load its list then.
 */
public interface LoadListener {
    void onDeselected();

    void onSelected();
}
