/*
 * Draws one clickable text tab per ViewPager page inside a horizontal scroll strip and keeps the
 * highlighted tab in step with the pager. setViewPager must be called after the pager has its
 * adapter. It takes over the pager's single page-change listener, so other code registers through
 * setOnPageChangeListener and has each event relayed. A tab click moves the pager, and the
 * resulting onPageSelected repaints the tabs.
 */
package com.lorsaria.memorycleaner.indicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling strip with one tab per pager page. It listens to the pager itself and hands every
 * page event on to the listener given with setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private static final int SELECTED_COLOR = Color.rgb(0x15, 0x65, 0xC0);

	/**
	 * The scroll view's only child; its children are the tabs, in page order, so child i is cast
	 * back to a TextView for page i.
	 */
	private final LinearLayout tabLayout;
	private ViewPager.OnPageChangeListener listener;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		addView(tabLayout);
	}

	public void setViewPager(final ViewPager pager) {
		// Replaces any listener already on the pager, which is why all three events are relayed to
		// listener below.
		pager.setOnPageChangeListener(this);
		PagerAdapter adapter = pager.getAdapter();
		// 12 dp converted to pixels; for example, a density of 2.0 gives 24 px.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		// Clearing first lets setViewPager be called again without duplicating tabs.
		tabLayout.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A final copy of the index, captured by this tab's click listener.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			tab.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabLayout.addView(tab);
		}
		// Paints the starting selection, because onPageSelected fires only on later changes.
		setCurrentItem(pager.getCurrentItem());
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/** The selected tab turns white on blue; the others stay dark on the page's background. */
	private void setCurrentItem(int position) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? Color.WHITE : Color.DKGRAY);
			tab.setBackgroundColor(i == position ? SELECTED_COLOR : Color.TRANSPARENT);
			if (i == position) {
				// Scrolls the strip so the selected tab's left edge lines up with the strip's left
				// edge.
				smoothScrollTo(tab.getLeft(), 0);
			}
		}
	}

	/**
	 * The tabs are repainted before the relayed listener hears of the change.
	 */
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
