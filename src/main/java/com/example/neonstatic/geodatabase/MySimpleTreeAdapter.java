/*
 * Binds tree nodes to list rows for a ListView, using a layout id plus the ids of an icon view and
 * a label view inside that layout, all given by the caller. The inherited adapter calls
 * getConvertView for each visible row and passes the node for that position.
 */
package com.example.neonstatic.geodatabase;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.neonstatic.treeview.IViewTreeNode;
import com.example.neonstatic.treeview.TreeListViewAdapter;

import java.util.List;

public class MySimpleTreeAdapter<T extends IViewTreeNode> extends TreeListViewAdapter<T>
{
	private int itemLayoutId;

	private int iconId;

	private int labelId;

	public MySimpleTreeAdapter(ListView mTree, Context context,
			List<T> datas, int defaultExpandLevel, int itemLayoutId, int iconId, int labelId,
			int zkPicId, int sqPicid)
	{
		// The two extra ids go to the base adapter unchanged; this class does not use them itself.
		super(mTree, context, datas, defaultExpandLevel, zkPicId, sqPicid);
		this.itemLayoutId = itemLayoutId;
		this.iconId = iconId;
		this.labelId = labelId;
	}
	
	public MySimpleTreeAdapter(ListView mTree, Context context,
			List<T> datas, int defaultExpandLevel, int itemLayoutId, int iconId, int labelId)
	{
		super(mTree, context, datas, defaultExpandLevel);
		this.itemLayoutId = itemLayoutId;
		this.iconId = iconId;
		this.labelId = labelId;
	}

	/**
	 * Builds or reuses a row view and fills in the node's icon and name.
	 */
	@Override
	public View getConvertView(T node, int position, View convertView,
			ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		// A null convertView means no recycled row is available, so the layout is inflated (not
		// attached to parent) and its child views are looked up once and cached in the tag; a
		// recycled row skips those lookups.
		if (convertView == null)
		{
			convertView = mInflater.inflate(itemLayoutId, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(iconId);
			viewHolder.label = (TextView) convertView.findViewById(labelId);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// An icon of -1 hides the ImageView as INVISIBLE, which keeps its space so labels stay
		// aligned; any other value is used as a drawable resource id.
		if (node.getIcon() == -1)
		{
			viewHolder.icon.setVisibility(View.INVISIBLE);
		} else
		{
			viewHolder.icon.setVisibility(View.VISIBLE);
			viewHolder.icon.setImageResource(node.getIcon());
		}
		viewHolder.label.setText(node.getName());
		return convertView;
	}

	/**
	 * Holds the looked-up child views of one inflated row.
	 */
	private final class ViewHolder
	{
		ImageView icon;
		TextView label;
	}

}
