/*
 * Lists GEOPOINT nodes as rows showing a 1-based index and X and Y rounded with precision 3. A
 * ShuziDialog created with the adapter reports edits through OnCheckShuzhong as a type (1 for X, 2
 * for Y), a row index and text. The handler parses that text, writes it into the matching point of
 * the shared array in place, and redraws the list.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.neonstatic.GEOPOINT;
import com.solsadex.swlc.R;
import com.solsadex.swlc.dialog.ShuziDialog;
import com.solsadex.swlc.utils.Utils;

/**
 * 编辑拐点adapter
 */
public class DeliNodeAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Stored, not copied, so coordinate edits change the caller's points directly.
	 */
	private GEOPOINT[] data;
	private ShuziDialog dialog;
	public DeliNodeAdapter(Context context,GEOPOINT[] data){
		this.context=context;
		this.data=data;
		inflater=LayoutInflater.from(context);
		// A single dialog serves every row; the row being edited is identified by the position it
		// passes back.
		dialog = new ShuziDialog(context);
		dialog.setOncheckShuzhong(new ShuziDialog.OnCheckShuzhong() {
			
			@Override
			public void setCheck(int type,int position, String s) {  //1:X,2:Y
				// Empty text is ignored. Any other text must parse as a double, or Double.valueOf
				// throws, and the position must be a valid index into data.
				if(!s.equals("")){
					if(type == 1){
						DeliNodeAdapter.this.data[position].setX(Double.valueOf(s));
					}else if(type == 2){
						DeliNodeAdapter.this.data[position].setY(Double.valueOf(s));
					}
					notifyDataSetChanged();
				}
				
			}
		});
		
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0, so callers need to read data directly to
		// reach a row's point.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	class ViewHolder {
		TextView tv_xuhao;
		TextView tv_xzuobiao;
		TextView tv_yzuobiao;
		TextView tv_xiugai;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.adapter_node_item, null);
			holder=new ViewHolder();
			holder.tv_xuhao=(TextView) convertView.findViewById(R.id.tv_xuhao);
			holder.tv_xzuobiao=(TextView) convertView.findViewById(R.id.tv_xzuobiao);
			holder.tv_yzuobiao=(TextView) convertView.findViewById(R.id.tv_yzuobiao);
			holder.tv_xiugai=(TextView) convertView.findViewById(R.id.tv_xiugai);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		GEOPOINT geopoint=data[position];
		// The index is 1-based, so the first point shows "1".
		holder.tv_xuhao.setText((position+1)+"");
		// Coordinates are passed to Utils.roundHalfUp with precision 3 before display.
		holder.tv_xzuobiao.setText(""+Utils.roundHalfUp(geopoint.getX(),3));
		holder.tv_yzuobiao.setText(""+Utils.roundHalfUp(geopoint.getY(),3));
		holder.tv_xiugai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		return convertView;
	}

}
