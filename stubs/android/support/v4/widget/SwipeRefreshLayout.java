/*
 * Stand-in for the support library's SwipeRefreshLayout (support-v4 r7 lacks it): a layout around one
 * scrolling child; pulling down while the child is at its top calls the OnRefreshListener.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

	public static final int DEFAULT = 1;

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener listener;
	private boolean refreshing;
	private final int touchSlop;
	private float startY;

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	/**
	 * The size is ignored, unlike the support library, where it switches the refresh spinner
	 * between its default and large sizes.
	 */
	public void setSize(int size) {
	}

	/**
	 * The colours are ignored, unlike the support library, where they colour the progress spinner.
	 */
	public void setColorSchemeResources(int... colorResIds) {
	}

	private boolean isPullDown(MotionEvent event) {
		boolean childAtTop = getChildCount() == 0 || !getChildAt(0).canScrollVertically(-1);
		return childAtTop && event.getY() - startY > touchSlop;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			return !refreshing && isPullDown(event);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && !refreshing && isPullDown(event)) {
			refreshing = true;
			if (listener != null) {
				listener.onRefresh();
			}
		}
		return true;
	}
}
