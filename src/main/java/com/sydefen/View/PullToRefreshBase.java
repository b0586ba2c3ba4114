/*
 * Stacks a pull header, the subclass's refreshable view and a pull footer vertically.
 * onInterceptTouchEvent takes over a vertical drag only when the subclass reports the view at its
 * top or end and the mode allows that direction; onTouchEvent then shows the header or footer with
 * pull or release text and, on release past the threshold, calls startRefresh. The caller must
 * call onRefreshComplete to hide both and accept new pulls. While refreshing, touches are
 * swallowed unless disableScrollingWhileRefreshing is cleared.
 */
package com.sydefen.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydefen.R;

/**
 * A vertical layout of pull header, refreshable view and pull footer. Pulling down at the top or up
 * at the end and releasing past the threshold calls the OnRefreshListener with currentMode set.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Bit flags: MODE_BOTH is the OR of the two, and the mode field is tested with & for each
	 * direction.
	 */
	public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
	public static final int MODE_PULL_UP_TO_REFRESH = 0x2;
	public static final int MODE_BOTH = 0x3;

	/** Direction of the current or last refresh: 1 pulled down, 2 pulled up. */
	public int currentMode = MODE_PULL_DOWN_TO_REFRESH;

	/**
	 * Allowed directions, read from the mode attribute in the constructor; both when the attribute
	 * is absent.
	 */
	private int mode = MODE_BOTH;
	/**
	 * Direction of the drag in progress: 0 for none, otherwise one of the MODE_ values; reset on
	 * ACTION_DOWN and on release.
	 */
	private int pullMode = 0;
	/**
	 * True from showRefreshing until onRefreshComplete; while set, new pulls and setRefreshing
	 * calls are ignored.
	 */
	private boolean refreshing = false;
	private boolean disableScrollingWhileRefreshing = true;
	/**
	 * lastY tracks the touch before the gesture is intercepted; startY is where the pull began and
	 * measures its distance.
	 */
	private float lastY, startY;
	/**
	 * touchSlop separates a tap from a drag; threshold is 60 dp in pixels, for example 120 px at
	 * density 2.0.
	 */
	private int touchSlop, threshold;

	/**
	 * Package-private so subclasses in this package use it directly.
	 */
	T refreshableView;
	private View headerLayout, footerLayout;
	private OnRefreshListener onRefreshListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Compared with half the finger travel, so a release needs twice this distance, 120 dp of
		// drag at any density.
		threshold = (int) (60 * getResources().getDisplayMetrics().density);

		// Calls the subclass override while this constructor runs, before subclass fields are
		// initialized, so overrides must rely only on their arguments.
		refreshableView = createRefreshableView(context, attrs);
		// Header and footer come from the same layout and differ only in the arrow image.
		headerLayout = createHeader(R.drawable.pulltorefresh_down_arrow);
		footerLayout = createHeader(R.drawable.pulltorefresh_up_arrow);
		addView(headerLayout);
		// Zero height with weight 1 lets the view take all space left by the header and footer.
		addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(footerLayout);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		mode = a.getInteger(R.styleable.PullToRefresh_mode, MODE_BOTH);
		if (a.hasValue(R.styleable.PullToRefresh_adapterViewBackground)) {
			refreshableView.setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_adapterViewBackground));
		}
		if (a.hasValue(R.styleable.PullToRefresh_headerBackground)) {
			headerLayout.setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_headerBackground));
			// The same attribute styles both header and footer.
			footerLayout.setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_headerBackground));
		}
		if (a.hasValue(R.styleable.PullToRefresh_headerTextColor)) {
			getHeaderText(headerLayout).setTextColor(a.getColorStateList(R.styleable.PullToRefresh_headerTextColor));
			getHeaderText(footerLayout).setTextColor(a.getColorStateList(R.styleable.PullToRefresh_headerTextColor));
		}
		// Returns the TypedArray for reuse; it must not be touched after this.
		a.recycle();
		// Starts with both header and footer hidden and showing their pull text.
		resetHeaders();
	}

	/**
	 * Called once from the constructor; the result is placed between header and footer.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * Queried on each move beyond touchSlop; true means a downward drag should start a pull
	 * instead of scrolling the child.
	 */
	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public boolean isDisableScrollingWhileRefreshing() {
		return disableScrollingWhileRefreshing;
	}

	public void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
		this.disableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** Shows the pull-down refreshing state without calling the listener; doScroll also goes to the first row. */
	public void setRefreshing(boolean doScroll) {
		if (refreshing) {
			return;
		}
		// Always uses the header, never the footer, whatever the mode.
		currentMode = MODE_PULL_DOWN_TO_REFRESH;
		showRefreshing();
		// setSelection exists only on AdapterView, so other view types skip the scroll.
		if (doScroll && refreshableView instanceof AdapterView) {
			((AdapterView<?>) refreshableView).setSelection(0);
		}
	}

	/** Called when a pull is released past the threshold: 1 = pulled down, 2 = pulled up. */
	public void startRefresh(int pulledMode) {
		// A second trigger during a refresh is ignored, so the listener runs once per refresh.
		if (refreshing) {
			return;
		}
		currentMode = pulledMode;
		showRefreshing();
		if (onRefreshListener != null) {
			// currentMode is already set when this runs, so the listener can tell which direction
			// was pulled.
			onRefreshListener.onRefresh();
		}
	}

	/**
	 * Must be called when loading ends; until then refreshing stays true and every new pull is
	 * ignored.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		resetHeaders();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Returning true steals every event from the child, so it cannot scroll during a refresh.
		if (refreshing && disableScrollingWhileRefreshing) {
			return true;
		}
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = e.getY();
			// Each new gesture starts with no pull direction.
			pullMode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = e.getY() - lastY;
			// Decides only once the drag passes touchSlop; smaller moves go to the child
			// untouched.
			if (!refreshing && Math.abs(dy) > touchSlop) {
				if (dy > 0 && (mode & MODE_PULL_DOWN_TO_REFRESH) != 0 && isReadyForPullDown()) {
					pullMode = MODE_PULL_DOWN_TO_REFRESH;
				} else if (dy < 0 && (mode & MODE_PULL_UP_TO_REFRESH) != 0 && isReadyForPullUp()) {
					pullMode = MODE_PULL_UP_TO_REFRESH;
				}
				// Updated even when no direction matched, so the next decision measures from here.
				lastY = e.getY();
				startY = lastY;
				// Returning true takes over the gesture: the child receives ACTION_CANCEL and
				// later events go to onTouchEvent.
				return pullMode != 0;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (refreshing && disableScrollingWhileRefreshing) {
			return true;
		}
		// No pull is in progress, so the event is not consumed.
		if (pullMode == 0) {
			return false;
		}
		// Half the finger travel is compared with the threshold; with a threshold of 120 px a drag
		// of 240 px is needed.
		boolean released = Math.abs(e.getY() - startY) / 2 >= threshold;
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The header serves downward pulls and the footer upward ones.
			View v = pullMode == MODE_PULL_DOWN_TO_REFRESH ? headerLayout : footerLayout;
			v.setVisibility(View.VISIBLE);
			setHeaderText(v, released ? releaseLabel(pullMode) : pullLabel(pullMode));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Saved before pullMode is cleared, since startRefresh needs the direction.
			int pulled = pullMode;
			pullMode = 0;
			// A cancel never refreshes, even past the threshold.
			if (released && e.getAction() == MotionEvent.ACTION_UP) {
				startRefresh(pulled);
			} else {
				resetHeaders();
			}
			break;
		}
		return true;
	}

	private View createHeader(int arrow) {
		// Inflated against this view only for layout params; attachToRoot is false so the
		// constructor adds it in order.
		View header = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_header, this, false);
		((ImageView) header.findViewById(R.id.pull_to_refresh_image)).setImageResource(arrow);
		return header;
	}

	private TextView getHeaderText(View header) {
		return (TextView) header.findViewById(R.id.pull_to_refresh_text);
	}

	private void setHeaderText(View header, int label) {
		getHeaderText(header).setText(label);
	}

	private int pullLabel(int m) {
		return m == MODE_PULL_DOWN_TO_REFRESH ? R.string.pull_to_refresh_pull_label : R.string.pull_to_refresh_from_bottom_pull_label;
	}

	private int releaseLabel(int m) {
		return m == MODE_PULL_DOWN_TO_REFRESH ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_from_bottom_release_label;
	}

	/**
	 * Sets refreshing first, so touch handlers and further startRefresh calls see it at once.
	 */
	private void showRefreshing() {
		refreshing = true;
		View v = currentMode == MODE_PULL_DOWN_TO_REFRESH ? headerLayout : footerLayout;
		v.setVisibility(View.VISIBLE);
		v.findViewById(R.id.pull_to_refresh_image).setVisibility(View.GONE);
		v.findViewById(R.id.pull_to_refresh_progress).setVisibility(View.VISIBLE);
		setHeaderText(v, currentMode == MODE_PULL_DOWN_TO_REFRESH ? R.string.pull_to_refresh_refreshing_label
				: R.string.pull_to_refresh_from_bottom_refreshing_label);
	}

	/**
	 * Restores the arrow and hides the progress on both views, undoing showRefreshing whichever
	 * view it used.
	 */
	private void resetHeaders() {
		View[] headers = {headerLayout, footerLayout};
		for (int i = 0; i < headers.length; i++) {
			headers[i].setVisibility(View.GONE);
			headers[i].findViewById(R.id.pull_to_refresh_image).setVisibility(View.VISIBLE);
			headers[i].findViewById(R.id.pull_to_refresh_progress).setVisibility(View.GONE);
			// i + 1 maps index 0 to MODE_PULL_DOWN_TO_REFRESH for the header and 1 to
			// MODE_PULL_UP_TO_REFRESH for the footer, relying on those constants being 1 and 2.
			setHeaderText(headers[i], pullLabel(i + 1));
		}
	}

	/**
	 * Takes no direction argument; the listener reads currentMode instead.
	 */
	public static interface OnRefreshListener {
		void onRefresh();
	}
}
