/*
 * Stand-in for the Android-PullToRefresh library, which is not served as a jar: a small working
 * replacement written for this app, with only the members its screens call. A header sits above
 * the refreshable view; pulling that view down from its top past a threshold calls
 * OnRefreshListener.onRefresh() and shows the header until onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final LinearLayout header;
	private final TextView stateLabel;
	private final TextView lastUpdatedLabel;
	private final T refreshableView;
	private final int threshold;
	private final int touchSlop;
	private OnRefreshListener onRefreshListener;
	private boolean refreshing = false;
	private float downY = -1;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);

		header = new LinearLayout(context);
		header.setOrientation(VERTICAL);
		header.setGravity(Gravity.CENTER_HORIZONTAL);
		header.setVisibility(GONE);
		stateLabel = new TextView(context);
		lastUpdatedLabel = new TextView(context);
		header.addView(stateLabel);
		header.addView(lastUpdatedLabel);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		threshold = Math.round(60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its top, so that a pull down means a refresh. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		lastUpdatedLabel.setText(label);
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = isReadyForPull() ? event.getY() : -1;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			return downY >= 0 && event.getY() - downY > touchSlop;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = isReadyForPull() ? event.getY() : -1;
			return downY >= 0;
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0 && !refreshing) {
				header.setVisibility(VISIBLE);
				stateLabel.setText(event.getY() - downY >= threshold ? "Release to refresh..." : "Pull to refresh...");
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (downY >= 0 && !refreshing) {
				if (event.getY() - downY >= threshold) {
					refreshing = true;
					stateLabel.setText("Loading...");
					if (onRefreshListener != null) {
						onRefreshListener.onRefresh();
					}
				} else {
					header.setVisibility(GONE);
				}
			}
			downY = -1;
			return true;
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			if (!refreshing) {
				header.setVisibility(GONE);
			}
			return true;
		default:
			return false;
		}
	}
}
