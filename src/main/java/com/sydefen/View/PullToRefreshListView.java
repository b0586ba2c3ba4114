/*
 * ListView form of PullToRefreshBase: it creates the list and answers whether the list sits at its
 * top or bottom so the base class may start a pull. setBackToTopView ties an image to the list's
 * scroll position.
 */
package com.sydefen.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context);
		// Gives the list the platform list id so lookups by android.R.id.list find it.
		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	protected boolean isReadyForPullDown() {
		View first = refreshableView.getChildAt(0);
		// An empty list is always ready; otherwise row 0 must be the first visible row with its
		// top not above the list's top edge.
		return refreshableView.getCount() == 0
				|| (refreshableView.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0);
	}

	@Override
	protected boolean isReadyForPullUp() {
		int count = refreshableView.getCount();
		// The last child on screen; null when there are no children yet, which counts as not
		// ready.
		View last = refreshableView.getChildAt(refreshableView.getChildCount() - 1);
		// Requires the final item to be visible with its bottom inside the list; for example,
		// count 20 needs last visible position 19.
		return count > 0 && refreshableView.getLastVisiblePosition() == count - 1
				&& last != null && last.getBottom() <= refreshableView.getHeight();
	}

	/** Shows the view once the list is scrolled off its first row; a tap scrolls back to the top. */
	public void setBackToTopView(final ImageView backToTopView) {
		backToTopView.setVisibility(View.GONE);
		backToTopView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshableView.setSelection(0);
			}
		});
		// Replaces any scroll listener already set on the list, since a ListView holds only one.
		refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Checked on every scroll callback, so the view hides again as soon as row 0 is
				// first.
				backToTopView.setVisibility(firstVisibleItem > 0 ? View.VISIBLE : View.GONE);
			}
		});
	}
}
