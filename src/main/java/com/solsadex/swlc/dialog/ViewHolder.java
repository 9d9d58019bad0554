/*
 * Package-private holder for one list row's views: a label, a selectable layout with a checkbox
 * and an image, and another linear layout.
 */
package com.solsadex.swlc.dialog;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
    TextView tv_fieldsName;
    RelativeLayout ll_select;
    CheckBox cb_select;
    ImageView iv_select;
    LinearLayout ll_item_biaozhu;
}
