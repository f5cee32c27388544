package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.view.Orientation;
import app.view.SavedViewState;
import app.view.ViewOptions;

/**
 * Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview, served by no registry): one
 * dot per page of a ViewPager, the selected page's dot filled in the accent colour. The app only
 * finds it in its layout and shows or hides it, so it follows the ViewPager that the layout names
 * with {@code app:piv_viewPager="@id/..."}: the page count of its adapter and the selected page.
 * Its state is kept in the app's own view state classes (app.view.ViewOptions, SavedViewState).
 */
public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener, ViewPager.OnAdapterChangeListener {

    private final ViewOptions options = new ViewOptions();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int viewPagerId = View.NO_ID;
    private ViewPager viewPager;

    public PageIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Reads only piv_viewPager; the library also takes size, colours, animation and
        // orientation from attributes such as piv_radius and piv_selectedColor.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("piv_viewPager".equals(attrs.getAttributeName(i))) viewPagerId = attrs.getAttributeResourceValue(i, View.NO_ID);
        }
        float density = getResources().getDisplayMetrics().density;
        options.setPageSize(Math.round(8 * density));
        options.setSpacing(Math.round(options.getSpacing() * density));
        options.setPageIndex(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager == null && viewPagerId != View.NO_ID && getRootView().findViewById(viewPagerId) instanceof ViewPager) {
            viewPager = getRootView().findViewById(viewPagerId);
            viewPager.addOnPageChangeListener(this);
            viewPager.addOnAdapterChangeListener(this);
            onAdapterChanged(viewPager, null, viewPager.getAdapter());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
            viewPager.removeOnAdapterChangeListener(this);
            viewPager = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onAdapterChanged(@NonNull ViewPager pager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
        options.setPageCount(newAdapter == null ? 0 : newAdapter.getCount());
        options.setPageIndex(pager.getCurrentItem());
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        options.setPageIndex(position);
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = options.getPageCount();
        int length = count == 0 ? 0 : count * options.getPageSize() + (count - 1) * options.getSpacing();
        boolean horizontal = options.getOrientation() == Orientation.HORIZONTAL;
        options.setPageWidth(resolveSize(getPaddingLeft() + getPaddingRight() + (horizontal ? length : options.getPageSize()), widthMeasureSpec));
        options.setPageHeight(resolveSize(getPaddingTop() + getPaddingBottom() + (horizontal ? options.getPageSize() : length), heightMeasureSpec));
        setMeasuredDimension(options.getPageWidth(), options.getPageHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = options.getPageSize() / 2f;
        for (int i = 0; i < options.getPageCount(); i++) {
            float along = radius + i * (options.getPageSize() + options.getSpacing());
            // Fixed colours; the library takes them from piv_selectedColor and
            // piv_unselectedColor.
            paint.setColor(i == options.getPageIndex() ? Color.rgb(0xFF, 0xB3, 0x00) : Color.rgb(0xBD, 0xBD, 0xBD));
            if (options.getOrientation() == Orientation.HORIZONTAL) {
                canvas.drawCircle(getPaddingLeft() + along, getPaddingTop() + radius, radius, paint);
            } else {
                canvas.drawCircle(getPaddingLeft() + radius, getPaddingTop() + along, radius, paint);
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedViewState state = new SavedViewState(super.onSaveInstanceState());
        state.setPageIndex(options.getPageIndex());
        state.setPageCount(options.getPageCount());
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedViewState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        super.onRestoreInstanceState(((SavedViewState) state).getSuperState());
        options.setPageIndex(((SavedViewState) state).getPageIndex());
        options.setPageCount(((SavedViewState) state).getPageCount());
        invalidate();
    }
}
