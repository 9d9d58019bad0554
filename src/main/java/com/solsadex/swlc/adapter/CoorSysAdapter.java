/*
 * Lists coordinate-system rows held as ContentValues, showing each row's "alianame" value next to
 * an update and a delete button. Button taps do not change the data here; they pass the row
 * position to an optional IcoorsCaozuo callback installed through setIcoorsCaozuo. The adapter
 * keeps the caller's list by reference, so a callback that edits that list must call
 * notifyDataSetChanged for the rows to follow.
 */
package com.solsadex.swlc.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CoorSysAdapter extends BaseAdapter {
    private List<ContentValues> mDatas;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Key read from every row's ContentValues to get the text shown as the row name.
     */
    private final String keyName = "alianame";
    /**
     * Optional receiver of button taps; while it is null, both buttons do nothing.
     */
    private IcoorsCaozuo icoorsCaozuo;

    /**
     * The list is stored, not copied, so changes made by the caller appear after the next
     * notifyDataSetChanged.
     */
    public CoorSysAdapter(Context context, List<ContentValues> data) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDatas = data;
    }
    public void setIcoorsCaozuo(IcoorsCaozuo icoorsCaozuo){
    	this. icoorsCaozuo=icoorsCaozuo;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public ContentValues getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is only the position, so ids shift whenever rows are inserted or removed.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        CoorSystem holder;
        // A recycled view without a holder tag is inflated again instead of being cast, which
        // avoids a ClassCastException or a null holder.
        if (convertView == null || convertView.getTag() == null) {
            holder = new CoorSystem();
            convertView = mLayoutInflater.inflate(R.layout.bs_coorsystem_item, null);
            holder.coorsysName = (TextView) convertView.findViewById(R.id.tv_coorsystem_name);
            holder.tv_updateCoor = (TextView) convertView.findViewById(R.id.tv_updateCoor);
            holder.tv_deleteCoor = (TextView) convertView.findViewById(R.id.tv_deleteCoor);
            // Auto-layout sizing runs only on a newly inflated view; a reused view already has it.
            AutoUtils.autoSize(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CoorSystem) convertView.getTag();
        }

        String nameString = getItem(position).getAsString(keyName);
        // A row without the key leaves the label untouched, so a recycled view keeps the text it
        // last showed.
        if (nameString != null) {
            holder.coorsysName.setText(nameString);
        }

        // Both listeners are set again on every bind so that they capture this row's position and
        // not the position of the row the view showed before.
        holder.tv_updateCoor.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
            	if(icoorsCaozuo!=null){
            		icoorsCaozuo.update(position);
            	}
            }
        });
        holder.tv_deleteCoor.setOnClickListener(new View.OnClickListener() {

            @Override
			public void onClick(View v) {
                if(icoorsCaozuo!=null){
            		icoorsCaozuo.delete(position);
            	}
            }
        });

        return convertView;
    }

    class CoorSystem {
        TextView coorsysName, tv_updateCoor, tv_deleteCoor;
    }
    
    /**
     * Callback contract: the int is the adapter position of the tapped row at the time it was
     * bound.
     */
    public interface IcoorsCaozuo{
    	public void update(int position);
    	public void delete(int position);
    	
    }
}
