/*
 * Extends ListView with a hidden footer row and listens to its own scrolling. onScroll keeps the
 * last visible index and the total count, and when scrolling settles with both equal, the footer
 * is shown and the listener is asked for more data once. The caller answers through loadComplete,
 * which either hides the footer and advances currentPage or leaves a final message showing.
 * currentPage times a page size gives how many rows should be loaded so far.
 */
package com.solsadex.swlc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsadex.swlc.R;

/*
 * attr.xml要在<resources></resources>加上这些东西
 * */
/*<declare-styleable name="LoadMoreListFooterView">
		<attr name="footerItem" format="reference"></attr>
	</declare-styleable>*/
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	private View footer;// 底部布局
	private TextView tv_loadmore;
	private ProgressBar foot_progress;
	private ILoadMoreListener listener;

	/**
	 * getTopCount multiplies this by currentPage, so page 3 asks for 300 rows. pageCount1 does the
	 * same for getTopCount1, giving 60.
	 */
	public int pageCount = 100;// 每页显示的条目默认100条
	public int pageCount1 = 20;// 每页显示的条目默认20条

	public int currentPage = 1;
	
	private int resourceId;// 用于上拉的布局，传过来的

	// 设置当前页

	public void setcurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	public int getcurrentPage() {
		return currentPage;
	}

	/**
	 * 进行判断是否可以加载更多的标志
	 */
	private int lastVisibilItem;// 判断最后一个条目的下标
	private int allItemCount;// 判断所有条目的个数

	/**
	 * Set when a load starts and cleared only by loadComplete(true). While it is set, reaching the
	 * bottom again triggers nothing.
	 */
	public boolean isLoading;

	// 实现默认的方法
	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	/**
	 * This constructor runs initView without attributes, so the built-in footer layout is used.
	 */
	public LoadMoreListView(Context context) {
		super(context);
		initView(context, null);
	}

	private void initView(Context context, AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(context);

		// 得到自定义的属性
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.LoadMoreListFooterView);
		// 若判断自定义的属性返回非空，加载底部布局，否则就默认为当前布局
		if (typedArray != null) {
			// Only index 0, the footerItem reference, is read. Without it the built-in layout is
			// used, and any layout chosen must contain foot_progress and tv_loadmore.
			resourceId = typedArray.getResourceId(0, R.layout.item_foot_loadmore);
		} else {
			resourceId = R.layout.item_foot_loadmore;
		}

		footer = inflater.inflate(resourceId, null);
		foot_progress = (ProgressBar) footer.findViewById(R.id.foot_progress);
		tv_loadmore = (TextView) footer.findViewById(R.id.tv_loadmore);
		// Added as a non-selectable footer and then hidden, so it counts in the total but shows
		// only while loading.
		this.addFooterView(footer, null, false);
		footer.setVisibility(View.GONE);

		this.setOnScrollListener(this);

		typedArray.recycle();
	}

	// 加载更多的回调
	public interface ILoadMoreListener {
		void onLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Both values come from the last onScroll call. They are equal when the final row, footer
		// included, is on screen: for example, first index 40 plus 10 visible equals a total of
		// 50.
		if (allItemCount == lastVisibilItem
				&& scrollState == SCROLL_STATE_IDLE) {// 滑到了底部
			if (isLoading == false) {
				isLoading = true;
				foot_progress.setVisibility(View.VISIBLE);// 让进度条显示
				tv_loadmore.setText(R.string.jiazaigengduo);
				footer.setVisibility(View.VISIBLE);// 让底部布局显示

				if (listener != null) {
					listener.onLoadMore();// 加载更多的数据
				}
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		/*
		 * firstVisibleItem：第一条显示的条目 visibleItemCount;可见条目的总数
		 * totalItemCount;所有条目的总数
		 */
		lastVisibilItem = firstVisibleItem + visibleItemCount;
		allItemCount = totalItemCount;
	}

	// 加载完成之后进行隐藏操作
	public void loadComplete(boolean ifHasMore) {
		if (ifHasMore) {
			isLoading = false;
			footer.setVisibility(View.GONE);
			currentPage++;
		} else {
			// isLoading stays true here, so the footer keeps the final text and no further load is
			// requested.
			foot_progress.setVisibility(View.GONE);
			tv_loadmore.setText(R.string.ymygd);
		}
	}

	public int getTopCount() {
		return currentPage * pageCount;
	}

	public int getTopCount1() {
		return currentPage * pageCount1;
	}

	public void setOnLoadMoreListener(ILoadMoreListener listener) {
		this.listener = listener;
	}

}
