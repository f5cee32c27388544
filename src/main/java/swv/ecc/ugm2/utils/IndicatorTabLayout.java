/*
 * A TabLayout subclass that declares only the two-argument constructor, which lets it be inflated
 * from a layout file.
 */
package swv.ecc.ugm2.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/** The tab bar of the career buddy screens: a TabLayout whose selected tab is marked by its indicator. */
public class IndicatorTabLayout extends TabLayout {

    public IndicatorTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
