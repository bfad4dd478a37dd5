/*
 * Pager tabs kept in a horizontal strip: setViewPager builds one text tab per page and puts its
 * own listener on the pager. A click on a tab sets the pager's page. The pager's page events come
 * back through InternalViewPagerListener, which marks the selected tab, centres it and forwards
 * each event to the listener set through setOnPageChangeListener.
 */
package customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The pager tabs: one text tab per page title. A click on a tab selects its page, and the
 * selected tab follows the pager. Page events are passed on to the listener set here.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Alpha applied to tabs that are not selected; the selected tab gets 1.
     */
    private static final float UNSELECTED_ALPHA = 0.6f;

    private final LinearLayout mTabStrip;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the scroll view's width, so a few tabs fill the bar.
        setFillViewport(true);
        mTabStrip = new LinearLayout(context);
        addView(mTabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Outside code must register here, because setViewPager replaces any listener already set
        // on the pager.
        mViewPagerPageChangeListener = listener;
    }

    /**
     * Rebuilds the tabs from the pager's adapter; may be called again after a new adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        // Clearing first keeps a second call from adding a second set of tabs.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.setOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip(viewPager.getAdapter());
            selectTab(viewPager.getCurrentItem());
        }
    }

    private void populateTabStrip(PagerAdapter adapter) {
        // 12 dp converted to pixels; at a density of 2.0 this gives 24 px on each side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // Titles are upper-cased, and a page without a title gets an empty tab so the tab
            // indexes still match the page indexes.
            tab.setText(title != null ? title.toString().toUpperCase() : "");
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads mViewPager when the click happens, so it uses the pager set by the
                    // latest setViewPager call.
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            TextView tab = (TextView) mTabStrip.getChildAt(i);
            boolean selected = (i == position);
            tab.setSelected(selected);
            tab.setAlpha(selected ? 1f : UNSELECTED_ALPHA);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
        // Scrolls so the tab is centred. Example: a tab at left 300 and width 100, in a 400-wide
        // view, gives 300 - 150 = 150. HorizontalScrollView keeps the value within its scroll
        // range.
        View selectedTab = mTabStrip.getChildAt(position);
        // Null when the position has no tab, as with an empty adapter, in which case nothing
        // scrolls.
        if (selectedTab != null)
            smoothScrollTo(selectedTab.getLeft() - (getWidth() - selectedTab.getWidth()) / 2, 0);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mViewPagerPageChangeListener != null)
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            // The tabs are updated before the event is forwarded, so the outside listener already
            // sees the new selection.
            selectTab(position);
            if (mViewPagerPageChangeListener != null)
                mViewPagerPageChangeListener.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mViewPagerPageChangeListener != null)
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
