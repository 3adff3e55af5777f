/*
 * Takes over touches in dispatchTouchEvent. A touch-down records the row under the finger and
 * closes a different row that was left open. Once a move passes the touch slop and is more
 * horizontal than vertical, a cancel goes to the normal list handling. From then on that row's
 * content scrolls sideways, clamped between 0 and the width of its last child. On release the row
 * snaps open if it is past half that width, otherwise it closes.
 */
package com.drabelio.DrabelioClient.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 可左滑的 ListView：横向滑动一行时滚动这一行，露出它最后一个子 View（取消按钮）；
 * 松手时滑过一半就保持打开，否则收回。按下别的行时，已打开的行先收回。
 */
public class SwipeListView extends ListView {

	private final int touchSlop;
	private View row;
	private float downX, downY;
	private int downScrollX;
	private boolean swiping;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Off any row, pointToPosition gives -1; getChildAt then returns null for the
				// out-of-range index, so row stays null and no swipe can start in this gesture.
				View touched = getChildAt(pointToPosition((int) ev.getX(), (int) ev.getY()) - getFirstVisiblePosition());
				if (row != null && row != touched) {
					row.scrollTo(0, 0);
				}
				row = touched;
				downX = ev.getX();
				downY = ev.getY();
				// Starting from the row's current scroll lets an already open row be dragged shut
				// from where it is.
				downScrollX = row == null ? 0 : row.getScrollX();
				swiping = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(ev.getX() - downX);
				// dx has to beat both the slop and the vertical distance, so vertical drags still
				// scroll the list.
				if (!swiping && row != null && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
					swiping = true;
					// 横滑开始：取消子 View 和列表自己正在处理的点击/滚动
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				break;
		}
		if (!swiping) {
			return super.dispatchTouchEvent(ev);
		}
		int max = menuWidth();
		// Example: with a menu width of 200 and the row open (downScrollX 200), a finger moving 80
		// px right gives 200 + (-80) = 120, which lies inside 0..200.
		int x = Math.max(0, Math.min(max, downScrollX + (int) (downX - ev.getX())));
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				row.scrollTo(x, 0);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// With max 200, a release at 120 is past 100 and snaps open to 200; a release at
				// 90 closes to 0.
				row.scrollTo(x > max / 2 ? max : 0, 0);
				swiping = false;
				break;
		}
		// While swiping, every event is used up here and never reaches the list.
		return true;
	}

	// 可露出的宽度：行里最后一个子 View（取消按钮）的宽度
	private int menuWidth() {
		// A row that is not a ViewGroup, or that has fewer than two children, gets 0, so it cannot
		// be swiped open.
		if (!(row instanceof ViewGroup) || ((ViewGroup) row).getChildCount() < 2) {
			return 0;
		}
		ViewGroup group = (ViewGroup) row;
		return group.getChildAt(group.getChildCount() - 1).getWidth();
	}
}
