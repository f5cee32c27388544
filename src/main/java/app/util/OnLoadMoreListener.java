package app.util;

/** Told by a list adapter when the list is scrolled near its end, so the next page can be loaded. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
