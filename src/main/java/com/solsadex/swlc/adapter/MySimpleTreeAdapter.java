/*
 * Renders a generic tree list, drawing each node into a layout supplied by the caller, with an
 * icon and a label found by view ids the caller also supplies. Both constructors pass the tree
 * view, data and default expand level to the base class; one also passes two image resource ids.
 * getConvertView inflates and caches the two views only for new rows, then sets the node's icon
 * and name.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.neonstatic.treeview.IViewTreeNode;
import com.example.neonstatic.treeview.TreeListViewAdapter;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class MySimpleTreeAdapter<T extends IViewTreeNode> extends TreeListViewAdapter<T>
{
    
    /**
     * The caller supplies these ids; both views must exist in the item layout, or the lookups
     * yield null and binding fails.
     */
    private  int itemLayoutId;
    private int iconId;
    private int labelId;
    
    public MySimpleTreeAdapter(ListView mTree, Context context, List<T> datas,
            int defaultExpandLevel,int itemLayoutId,int iconId ,int labelId ,int zkPicId, int sqPicid)
    {
        // The two extra image ids are forwarded to the base class untouched.
        super(mTree, context, datas, defaultExpandLevel ,  zkPicId,  sqPicid);
        this.itemLayoutId=itemLayoutId;
        this.iconId=iconId;
        this.labelId=labelId;
      }

    public MySimpleTreeAdapter(ListView mTree, Context context, List<T> datas,
            int defaultExpandLevel,int itemLayoutId,int iconId ,int labelId )
    {
        super(mTree, context, datas, defaultExpandLevel );
        this.itemLayoutId=itemLayoutId;
        this.iconId=iconId;
        this.labelId=labelId;
      }
    
    @Override
    public View getConvertView(T node, int position, View convertView,
            ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        if (convertView == null)
        {
            // The inflater comes from the base class; inflating against the parent without
            // attaching lets the row take the parent's layout params.
            convertView = mInflater.inflate(itemLayoutId, parent, false);
            
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView
                    .findViewById(iconId);
            viewHolder.label = (TextView) convertView
                    .findViewById(labelId);

            convertView.setTag(viewHolder);
            
            // Scaling runs once, when the view is first inflated; recycled views are already
            // scaled.
            AutoUtils.autoSize(convertView);
        } else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // An icon of -1 means the node has no icon; INVISIBLE still keeps the icon's space, so
        // labels stay aligned across rows.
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

    private final class ViewHolder
    {
        ImageView icon;
        TextView label;
    }

}
