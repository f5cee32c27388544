/*
 * Saves a view's page index, page count and zoom level alongside the state its View superclass
 * saves. writeToParcel and the Parcel constructor must handle the three ints in the same order,
 * pageIndex, pageCount, zoomLevel, after the superclass data, or restored values land in the wrong
 * fields.
 */
package app.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class SavedViewState extends View.BaseSavedState {
    private int pageIndex;
    private int pageCount;
    private int zoomLevel;
    /**
     * The platform rebuilds saved instances through this creator, which calls the private Parcel
     * constructor.
     */
    public static final Creator<SavedViewState> CREATOR = new Creator<SavedViewState>() {
        public SavedViewState createFromParcel(Parcel in) {
            return new SavedViewState(in);
        }

        public SavedViewState[] newArray(int size) {
            return new SavedViewState[size];
        }
    };

    private SavedViewState(Parcel in) {
        super(in);
        this.pageIndex = in.readInt();
        this.pageCount = in.readInt();
        this.zoomLevel = in.readInt();
    }

    /**
     * Used when saving; the three values stay 0 until their setters are called.
     */
    public SavedViewState(Parcelable superState) {
        super(superState);
    }

    public int getZoomLevel() {
        return this.zoomLevel;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.pageIndex);
        dest.writeInt(this.pageCount);
        dest.writeInt(this.zoomLevel);
    }
}
