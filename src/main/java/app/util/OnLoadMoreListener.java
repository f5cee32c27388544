/*
 * A single callback asking a screen for the next page of a list.
 */
package app.util;

/** Told by a list adapter when the list is scrolled to its end, so that the next page loads. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
