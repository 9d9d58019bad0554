/*
 * Stand-in for bauerca's drag-sort-listview (DragSortListView), which the app copied into its
 * dragListView package; own small replacement: a ListView whose rows are moved by pressing the
 * row's drag handle (the dslv drag_handle_id attribute) and lifting the finger over another row,
 * which is reported to the DropListener as drop(from, to).
 */
package com.solsadex.swlc.dragListView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.solsadex.swlc.R;

public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener mDropListener;
	private int mDragHandleId;
	private int mFrom = INVALID_POSITION;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { R.attr.drag_handle_id });
		mDragHandleId = a.getResourceId(0, 0);
		a.recycle();
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	private boolean onHandle(int position, int x, int y) {
		if (mDragHandleId == 0) {
			return false;
		}
		View row = getChildAt(position - getFirstVisiblePosition());
		View handle = row == null ? null : row.findViewById(mDragHandleId);
		if (handle == null || handle.getVisibility() != View.VISIBLE) {
			return false;
		}
		Rect r = new Rect();
		handle.getHitRect(r);
		View parent = (View) handle.getParent();
		while (parent != null && parent != row) {
			r.offset(parent.getLeft(), parent.getTop());
			parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
		}
		r.offset(row.getLeft(), row.getTop());
		return r.contains(x, y);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int pos = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (pos != INVALID_POSITION && onHandle(pos, (int) ev.getX(), (int) ev.getY())) {
				mFrom = pos;
				return true;
			}
			mFrom = INVALID_POSITION;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * The library's DragSortListView draws a floating copy of the row under the finger and shifts
	 * the other rows while dragging; here nothing moves on screen until the finger lifts, and only
	 * then is drop(from, to) called.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mFrom == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (to == INVALID_POSITION && getChildCount() > 0) {
				to = ev.getY() < getChildAt(0).getTop() ? getFirstVisiblePosition() : getLastVisiblePosition();
			}
			int from = mFrom;
			mFrom = INVALID_POSITION;
			if (action == MotionEvent.ACTION_UP && to != INVALID_POSITION && to != from && mDropListener != null) {
				mDropListener.drop(from, to);
			}
		}
		return true;
	}
}
