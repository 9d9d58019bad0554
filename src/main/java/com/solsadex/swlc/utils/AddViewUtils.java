/*
 * Builds rows of a simple table inside a parent LinearLayout. Each row is a horizontal
 * LinearLayout holding a checkbox and one TextView per field, and every control is followed by a
 * 1-pixel dark separator. addViewToLinearLayoutTop must run first with the header row, so that
 * jisuanKuandu can record each header column's width in widthMap. addViewToLinearLayout then sizes
 * every data row's checkbox and text cells from those widths so the columns line up. The state
 * shared across calls is widthMap and ll_top, the parent whose first child gets measured.
 */
package com.solsadex.swlc.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.neonstatic.geodatabase.IFieldValuePair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddViewUtils {

	private int text_width;//文本控件的宽度
	private int select_width;//选择框的宽度
	private int center_gravity;//控件显示放置在中心位置  居中显示
	private Context context;

	private LinearLayout ll_top;

	/**
	 * Maps column index to pixel width taken from the header row: key 0 is the checkbox and keys
	 * 1..n are the fields in list order. It is filled by jisuanKuandu and read by
	 * addViewToLinearLayout.
	 */
	private Map<Integer,Integer> widthMap;

	/**
	 * 动态添加控件到线性控件布局中。
	 * 可设置checkbox的样式，textview的样式
	 * @param context   视图上下文
	 */
	public AddViewUtils(Context context) {
		this.context = context;
		center_gravity = Gravity.CENTER;///自动对齐， 全部居中显示
		//得到屏幕信息
		DisplayMetrics dm =context.getResources().getDisplayMetrics();
		 // The checkbox column is a twelfth of the screen width, e.g. 1080 px gives 90 px; the
		 // text width below would be 1080 / 7.5 = 144 px.
		 select_width = dm.widthPixels/12;
		 text_width = (int)(dm.widthPixels / 7.5); //屏幕宽度的1/7.5
		params_all_wrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		widthMap = new HashMap<Integer,Integer>();
	}

	/**
	 * One instance is shared by every checkbox and text cell: wrap-content width so each cell
	 * sizes to its content, and full parent height so cells fill the row.
	 */
	public LinearLayout.LayoutParams params_all_wrap;

	/**
	 * Adds one row. With istitle it shows field names in larger text and becomes the row whose
	 * widths are recorded; otherwise it shows field values. A null or empty list adds nothing and
	 * leaves widthMap unchanged.
	 */
	public void addViewToLinearLayoutTop(LinearLayout ll_parant,List<IFieldValuePair> list, final  boolean istitle) {
		if(list!=null && list.size()>0){//如果不为空，则动态显示控件
			LinearLayout ll_item_baoguo = new LinearLayout(context);
			ll_item_baoguo.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams paramsitem_baoguo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			ll_parant.addView(ll_item_baoguo, paramsitem_baoguo);
			//设置选择框
			final CheckBox checkBox = new CheckBox(context);
			checkBox.setGravity(center_gravity);
			checkBox.setWidth(select_width);
			// The tag tells the header checkbox ("all") apart from row checkboxes; the listener
			// below relies on it.
			if(istitle){
				checkBox.setTag("all");
				checkBox.setTextColor(Color.parseColor("#cccccc"));
			}else{
				checkBox.setTag("item");
				checkBox.setTextColor(Color.parseColor("#ffffff"));
			}
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					CheckBox check = (CheckBox)buttonView;
					// Only non-header checkboxes are forced back to checked, so once checked they
					// stay checked, while the header box toggles freely.
					if(!check.getTag().equals("all")){
						check.setChecked(true);
					}
				}
			});
			ll_item_baoguo.addView(checkBox, params_all_wrap);
			View viewN = new View(context);
			viewN.setBackgroundColor(Color.parseColor("#333333"));
			ll_item_baoguo.addView(viewN, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));//控件 分割


			for (IFieldValuePair field : list) {
				int InputType = field.getFieldInfo().getNrtsInputType();
				int type = field.getFieldInfo().getNrtsFieldType();
					TextView tv_show = new TextView(context);
					tv_show.setGravity(center_gravity);
					tv_show.setTextSize(23);
					tv_show.setPadding(10, 3, 10,3);
					if(istitle){
						tv_show.setText(field.getName());
						tv_show.setTag("top");
						tv_show.setBackgroundColor(Color.parseColor("#cccccc"));
						// && binds tighter than ||, so the listener is set for type 4 with any
						// input type, or for type 5 when the input type is neither 0 nor 25.
						if(InputType != 0 && InputType != 25 && type==5 ||type==4){
							tv_show.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							});
						}
					}else{
						// Each field value must be non-null, since toString is called on it.
						tv_show.setText(field.getFieldValue().toString());
						tv_show.setTag("item");
						tv_show.setBackgroundColor(Color.parseColor("#ffffff"));
					}
					ll_item_baoguo.addView(tv_show, params_all_wrap);

					View viewNs = new View(context);
					viewNs.setBackgroundColor(Color.parseColor("#333333"));
					ll_item_baoguo.addView(viewNs, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));//控件 分割
			}
			// Widths are taken from the parent's first child, so the header row has to be the
			// first row added to ll_parant.
			ll_top = ll_parant;
		jisuanKuandu();
		}
	}

	/**记录标题行中各控件（跳过分割线）的宽度
	 *
	 */
	private void jisuanKuandu() {
		if(ll_top!=null){
			LinearLayout childAt = (LinearLayout) ll_top.getChildAt(0);
			int childCount = childAt.getChildCount();
			int ii = 0;
			for (int i = 0; i < childCount; i++) {
				// Children alternate control, separator, control, separator, so even indices are
				// the checkbox and text cells; with 3 fields, indices 0, 2, 4 and 6 become keys 0
				// to 3.
				if(i%2==0){
				View childAt2 = childAt.getChildAt(i);
				// When no layout pass has run yet, the measured width is used instead.
				int width = childAt2.getWidth();//控件当前的宽度
				if(width==0){
					// UNSPECIFIED lets the view report its natural content width with no parent
					// limit.
					int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
					childAt2.measure(spec, spec);
					width = childAt2.getMeasuredWidth();
				}
					widthMap.put(ii, width);
					ii++;
				}
			}
		}

	}

	/**
	 * 按标题行记录的宽度添加一行数据控件
	 * @param ll_parant 父布局
	 * @param list 字段值列表
     */
	public void addViewToLinearLayout(LinearLayout ll_parant,List<IFieldValuePair> list) {
		if(list!=null && list.size()>0){//如果不为空，则动态显示控件
			LinearLayout ll_item_baoguo = new LinearLayout(context);
			ll_item_baoguo.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams paramsitem_baoguo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			ll_item_baoguo.setBackgroundColor(Color.parseColor("#D845BA"));
			ll_parant.addView(ll_item_baoguo, paramsitem_baoguo);

			// Without a recorded header row, only the empty row container is added.
			if(widthMap!=null && widthMap.size()>0){

				//设置选择框
			final CheckBox checkBox = new CheckBox(context);
			checkBox.setGravity(center_gravity);
			checkBox.setWidth(widthMap.get(0));
				checkBox.setTag("item");
			checkBox.setTextColor(Color.parseColor("#ffffff"));
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Re-checks on every change, so a data row's box cannot be unchecked once
					// checked.
					checkBox.setChecked(true);
				}
			});
			ll_item_baoguo.addView(checkBox, params_all_wrap);
			View viewN = new View(context);
			viewN.setBackgroundColor(Color.parseColor("#333333"));
			ll_item_baoguo.addView(viewN, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));//控件 分割


			for (int ii=0;ii<list.size();ii++) {
				IFieldValuePair field = list.get(ii);
				int InputType = field.getFieldInfo().getNrtsInputType();
				int type = field.getFieldInfo().getNrtsFieldType();
					TextView tv_show = new TextView(context);
					// Cell ii takes header column ii+1 because key 0 is the checkbox. The list
					// must not be longer than the header's field list, or get returns null and
					// unboxing throws.
					tv_show.setWidth(widthMap.get(ii+1));
					tv_show.setGravity(center_gravity);
					// The smaller text than the header's 23 still lines up, because the width is
					// fixed to the header cell's width.
					tv_show.setTextSize(15);
					tv_show.setPadding(10, 3, 10, 3);
						tv_show.setText(field.getFieldValue().toString());
						tv_show.setTag("item");
						tv_show.setBackgroundColor(Color.parseColor("#ffffff"));
					ll_item_baoguo.addView(tv_show, params_all_wrap);

					View viewNs = new View(context);
					viewNs.setBackgroundColor(Color.parseColor("#333333"));
					ll_item_baoguo.addView(viewNs, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));//控件 分割
			}
			}
		}
	}



}
