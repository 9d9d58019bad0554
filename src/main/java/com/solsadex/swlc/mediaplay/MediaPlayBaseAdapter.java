/*
 * Base list adapter that leaves subclasses two jobs: naming the row layout and binding one row.
 * getView inflates that layout only when the list offers no recycled row, and it calls onInitView
 * every time. onInitView must therefore set every field that can differ between rows. Subclasses
 * find child views with get, which caches them in the row's tag, so each id is looked up once per
 * row view.
 */
package com.solsadex.swlc.mediaplay;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list adapter of the media screens: subclasses give the row layout (getContentView) and
 * bind a row (onInitView); get(view, id) finds a row's child views once and keeps them.
 */
public abstract class MediaPlayBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> list;

	public MediaPlayBaseAdapter(Context context) {
		this(context, new ArrayList<T>());
	}

	public MediaPlayBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	/** 替换数据源(调用者负责刷新) */
	public void setList(List<T> list) {
		// A null list is allowed here; getCount then reports 0.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, getContentView(), null);
		}
		onInitView(convertView, position);
		return convertView;
	}

	/** 行布局 */
	public abstract int getContentView();

	/** 绑定一行 */
	public abstract void onInitView(View view, int position);

	/** 查找行中的子控件(按id缓存在行的tag中) */
	@SuppressWarnings("unchecked")
	public <V extends View> V get(View view, int id) {
		// The row's tag holds this cache, so a row view whose tag was set to anything else would
		// fail this cast.
		SparseArray<View> holder = (SparseArray<View>) view.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = view.findViewById(id);
			// An id that is not in the row is cached as null and looked up again on the next call.
			holder.put(id, child);
		}
		return (V) child;
	}
}
