/*
 * Feeds a ListView with the visible part of a tree. mAllNodes keeps every node, mNodes holds only
 * those that TreeHelper.filterVisibleNode lets through, and every row position indexes mNodes. The
 * constructor expands shallow branches, filters once and hooks item clicks and long clicks on the
 * given ListView. A click on a branch flips its expansion, refilters and redraws before the
 * optional listener is told. Subclasses build each row in getConvertView, and the adapter indents
 * it by level.
 */
package com.example.neonstatic.treeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * List adapter showing a tree: the given list holds every node in display order, linked to its
 * parent; a node is shown while its parent is expanded. A tap on a branch expands or collapses it.
 */
public abstract class TreeListViewAdapter<T extends IViewTreeNode> extends BaseAdapter {

	/** Icon of an expanded branch. */
	public static int zkPicId = -1;
	/** Icon of a collapsed branch. */
	public static int sqPicid = -1;

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mAllNodes;
	protected List<T> mNodes;
	private OnTreeNodeClickListener<T> onTreeNodeClickListener;
	private OnTreeNodeLongClickListener onTreeNodeLongClickListener;

	public interface OnTreeNodeClickListener<T extends IViewTreeNode> {
		void onClick(T node, int position);
	}

	public interface OnTreeNodeLongClickListener {
		void onLongClick(IViewTreeNode node, int position);
	}

	public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel,
			int zkPicId, int sqPicid) {
		this(mTree, context, datas, defaultExpandLevel);
		setZkPicIdAndSqPicid(zkPicId, sqPicid);
	}

	public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mAllNodes = datas;
		for (T node : mAllNodes) {
			// Only branches are expanded: with defaultExpandLevel 1, roots and their children open
			// if they have children of their own, and deeper nodes stay collapsed.
			if (node.getLevel() <= defaultExpandLevel && !node.isLeaf()) {
				node.setExpand(true);
			}
		}
		mNodes = TreeHelper.filterVisibleNode(mAllNodes);
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position counts visible rows only, so it indexes mNodes, not mAllNodes.
				T node = mNodes.get(position);
				expandOrCollapse(node);
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(node, position);
				}
			}
		});
		mTree.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (onTreeNodeLongClickListener != null) {
					onTreeNodeLongClickListener.onLongClick(mNodes.get(position), position);
					// Returning true consumes the long press so the item click does not also fire;
					// without a listener the event is left to the list.
					return true;
				}
				return false;
			}
		});
	}

	private void expandOrCollapse(T node) {
		if (!node.isLeaf()) {
			node.setExpand(!node.isExpand());
			// Refiltering comes before notifyDataSetChanged so getCount and getView already read
			// the new visible list.
			reSetDate();
			notifyDataSetChanged();
		}
	}

	public void setZkPicIdAndSqPicid(int zkPicId, int sqPicid) {
		// The fields are static, so the icons apply to every adapter instance, not just this one.
		TreeListViewAdapter.zkPicId = zkPicId;
		TreeListViewAdapter.sqPicid = sqPicid;
		reSetDate();
	}

	/**
	 * Recomputes the shown nodes from the node list after nodes were added, removed or renamed.
	 */
	public void reSetDate() {
		mNodes = TreeHelper.filterVisibleNode(mAllNodes);
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener<T> onTreeNodeClickListener) {
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	public void setOnTreeNodeLongClickListener(OnTreeNodeLongClickListener onTreeNodeLongClickListener) {
		this.onTreeNodeLongClickListener = onTreeNodeLongClickListener;
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they change when branches open or close.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T node = mNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		// Indents 30 pixels per level: a level-2 node gets 60 pixels of left padding and 3 on the
		// other sides.
		convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
		return convertView;
	}

	public abstract View getConvertView(T node, int position, View convertView, ViewGroup parent);
}
