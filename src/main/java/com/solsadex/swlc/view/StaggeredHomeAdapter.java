/*
 * Binds a flat list of field/value pairs as a grid with lieshu cells per row, read row by row. The
 * first cell of each row is a narrow selection box drawn from a Boolean value. The rest of the
 * first row shows field names as gray headers, and later rows show values as text. Each holder
 * records its inflated cell width so bind can switch a reused view between the narrow and the
 * normal width. Clicks go to the registered listener with the position at click time, and the add
 * and remove methods keep the shared list and the notifications in step.
 */
package com.solsadex.swlc.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.neonstatic.geodatabase.IFieldValuePair;
import com.solsadex.swlc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class StaggeredHomeAdapter extends RecyclerView.Adapter<StaggeredHomeAdapter.MyViewHolder>
{

    /**
     * The caller's list itself is held, so changes made to it elsewhere must be reported through
     * addData or other notify calls.
     */
    private List<IFieldValuePair> mDatas;

    private LayoutInflater mInflater;
    private OnItemClickLitener mOnItemClickLitener;
    private int lieshu;//列数
    private int hangshu=0;//行数

    public StaggeredHomeAdapter(Context context, List<IFieldValuePair> datats,
                                int hangshu,int lieshu)
    {
        mInflater = LayoutInflater.from(context);
        mDatas = datats;
        this.hangshu=hangshu;
        this.lieshu=lieshu;
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        default_width = display.widthPixels;
        default_height = display.heightPixels;
    }
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    private int default_width;
    private int default_height;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        MyViewHolder holder = new MyViewHolder(mInflater.inflate(
                R.layout.bs_table_one_item_item, parent, false));

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position)
    {
        IFieldValuePair fieldValue = mDatas.get(position);

        ViewGroup.LayoutParams lp=holder.fl_one_item.getLayoutParams();
        // 每行第一列显示选择框
        if((position%lieshu==0||position==0))
        {
            holder.tv.setVisibility(View.GONE);
            holder.ll_select.setVisibility(View.VISIBLE);
            holder.v_left_line.setVisibility(View.VISIBLE);

            // Narrows the selection column to one hundredth of the screen width, e.g. 10 px on a
            // 1080 px display. Other cells restore the holder's inflated width.
            lp.width=default_width/100;
            holder.fl_one_item.setLayoutParams(lp);
            if(position==0)
            {
                holder.ll_select.setBackgroundColor(Color.parseColor("#cccccc"));
            }else
            {
                holder.ll_select.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            if(fieldValue!=null)
            {
                // Values in the first column must be Booleans; any other type fails this cast.
                if((boolean)(fieldValue.getFieldValue()))
                {
                    holder.iv_select.setBackgroundResource(R.drawable.bg_select_true);
                }else
                {
                    holder.iv_select.setBackgroundResource(R.drawable.bg_select_false);
                }
            }

        }else
        {
            holder.tv.setVisibility(View.VISIBLE);
            holder.ll_select.setVisibility(View.GONE);
            holder.v_left_line.setVisibility(View.GONE);
            // A reused holder may still carry the narrow width from a selection cell, so the width
            // recorded at creation is put back.
            lp.width=holder.fl_item_width;
            holder.fl_one_item.setLayoutParams(lp);

            // Indexes below lieshu form the first row. With lieshu 4, cells 1 to 3 show field
            // names and cell 5 shows a value.
            if(position<lieshu)
            {
                holder.tv.setText(fieldValue.getName());
                holder.tv.setBackgroundColor(Color.parseColor("#cccccc"));
            }else
            {
                holder.tv.setText(fieldValue.getFieldValue().toString());
                holder.tv.setBackgroundColor(Color.parseColor("#ffffff"));



            }

        }




        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null)
        {
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Read at click time rather than captured from position, so the index stays
                    // right after items are inserted or removed.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemLongClick(holder.itemView, pos);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount()
    {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder
    {

        public MyViewHolder(View view)
        {
            super(view);
            AutoUtils.autoSize(view);
            ll_select =(RelativeLayout) view.findViewById(R.id.ll_select);
            iv_select =(ImageView) view.findViewById(R.id.iv_select);
            tv = (TextView) view.findViewById(R.id.tv_showItemText);
            fl_one_item =(FrameLayout) view.findViewById(R.id.fl_one_item);
            v_left_line= view.findViewById(R.id.v_left_line);
            // Read once, after AutoUtils.autoSize has run on the view, and kept as the width that
            // non-selection cells return to.
            fl_item_width = fl_one_item.getLayoutParams().width;
        }
        RelativeLayout ll_select;
        ImageView iv_select;
        TextView tv;
        FrameLayout fl_one_item;
        View v_left_line;
        int fl_item_width;
    }

    /**
     * 通知在指定位置插入了单条数据
     *
     */
    public void addData(int position)
    {

        // Only notifies. The item must already be in the shared list at that position, or the
        // count and the list disagree.
        notifyItemInserted(position);
    }

    /**
     * 删除数据
     *
     */
    public void removeData(int position)
    {
        // The list is shrunk before the notification so that getItemCount already reflects the
        // removal.
        mDatas.remove(position);
        notifyItemRemoved(position);
    }


    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

}
