/*
 * Lists the unique values of a raster band renderer, each with its value text and a color swatch.
 * getView records each swatch view in textViewMap under the value's text. Tapping a row opens a
 * ColorPickerDialog set to the current color. Picking a color writes it into that UniqueValue
 * object and repaints the swatch found under its value. The UniqueValue objects are changed in
 * place.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.neonstatic.render.RasterBandUniqueRender;
import com.solsadex.swlc.R;
import com.solsadex.swlc.dialog.ColorPickerDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RasterRendAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<RasterBandUniqueRender.UniqueValue> uniqueValues;
	private ViewHolder holder = null;
	/**
	 * Maps a value's text to the swatch view last bound for it; entries are overwritten when that
	 * value is bound again, but never removed.
	 */
	private Map<String,View> textViewMap;
	public RasterRendAdapter(Context mContext,List<RasterBandUniqueRender.UniqueValue> uniqueValues){
		this.mContext = mContext;
		this.uniqueValues = uniqueValues;
		this.textViewMap = new HashMap<String,View>();
	}
	
	@Override
	public int getCount() {
		
		return uniqueValues.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the UniqueValue.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		   if (convertView == null) {
			   	holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.bs_more_render_item,null);
				holder.tv_team = (TextView) convertView.findViewById(R.id.tv_team);
				holder.tv_color = (TextView) convertView.findViewById(R.id.tv_color);
				holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
				
				convertView.setTag(holder);
            } else {
	            holder = (ViewHolder) convertView.getTag();
            }
		   RasterBandUniqueRender.UniqueValue uniqueValue = uniqueValues.get(position);
		   // A null entry skips both the binding and the map registration.
		   if(uniqueValue != null){
			   holder.tv_team.setText(uniqueValue.getValue() + "");
			   holder.tv_color.setBackgroundColor(uniqueValue.getColor());
		   }
		  
		   if(uniqueValue!=null){
			   // Keyed by string form, so two values with the same text share one entry.
			   textViewMap.put(uniqueValue.getValue()+"", holder.tv_color);
		   }
		   holder.ll_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final RasterBandUniqueRender.UniqueValue currentValue = uniqueValues.get(position);
				ColorPickerDialog dialog = new ColorPickerDialog(mContext,currentValue.getColor(),"选择标注颜色",new ColorPickerDialog.OnColorChangedListener() {
				
				@Override
				public void colorChanged(int color) {
					currentValue.setColor(color);
					// Looked up at pick time instead of through holder, because holder points at
					// whichever row was bound last.
					TextView view = (TextView) textViewMap.get(currentValue.getValue() + "");
					if(view != null){
						view.setBackgroundColor(color);
					}
				}
			});
				dialog.show();
			}
		});
		 return convertView;
	}

	public class ViewHolder {
		 TextView tv_team;
		 TextView tv_color;
		 LinearLayout ll_item;
	}
}
