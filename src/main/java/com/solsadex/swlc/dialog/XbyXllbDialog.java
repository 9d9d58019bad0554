/*
 * Picks or adds a value for one dropdown list, whose values live in xbyXl.db in a table named
 * after tableName. dialogShow creates that table if absent, loads its rows into the adapter and
 * shows the dialog. Tapping a row copies its showName into the edit box, and the adapter's update
 * action opens UpdatexllbItemDialog, whose confirm refreshes the list. Confirm here inserts the
 * typed value with a new UUID when no row has that showName, passes table name and value to
 * IQueding, and dismisses.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.adapter.XllbListAdapter;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.Utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XbyXllbDialog implements OnClickListener {

    public Dialog myDialog;
    private Context myContext;
    private IQueding iQueding;

    public void setIQueding(IQueding iQueding) {
        this.iQueding = iQueding;
    }

    public XbyXllbDialog(Context context) {
        myContext = context;
        myDialog = new Dialog(myContext);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        int width = DpUtil.getScreenWidth(myContext);
        int height = DpUtil.getScreenHeight(myContext);
        
        // The dialog shown is 70% of screen width and 75% of height, e.g. 756x1440 on a 1080x1920
        // screen.
        myDialog=new YhBaseDialog(myContext).getDialog(R.layout.dialog_xllb, (int)(width*0.7), (int)(height*0.75));
    }

    private TextView tv_xl_title;
    private TextView tv_xl_dialog_fanhui;
    private TextView tv_xl_dialog_queding;
    private EditText et_xialaliebiao;
    private ListView lv_xl_content;
    private List<LinkedHashMap<String, String>> date_list;
    private XllbListAdapter xllbListAdapter;
    private String xldbPath;
    private String tableName;
    private UpdatexllbItemDialog updatexllbItemDialog;

    /**
     * 点击弹出窗口
     * 
     * @param m_tableName
     * @param tile
     */
    public void dialogShow(String m_tableName, String tile) {

        // A fresh edit dialog is made on every dialogShow call.
        updatexllbItemDialog = new UpdatexllbItemDialog(myContext);

        tv_xl_title = (TextView) myDialog.findViewById(R.id.tv_xl_title);
        tv_xl_dialog_fanhui = (TextView) myDialog.findViewById(R.id.tv_xl_dialog_fanhui);
        tv_xl_dialog_queding = (TextView) myDialog.findViewById(R.id.tv_xl_dialog_queding);
        et_xialaliebiao = (EditText) myDialog.findViewById(R.id.et_xialaliebiao);
        lv_xl_content = (ListView) myDialog.findViewById(R.id.lv_xl_content);
        tv_xl_dialog_fanhui.setOnClickListener(this);
        tv_xl_dialog_queding.setOnClickListener(this);

        tableName = m_tableName;
        tv_xl_title.setText(tile);

        xldbPath = PathFile.getMapDatePath() + "xbyXl.db";

        // The table name is single-quoted in the statement; because of "if not exists", repeated
        // calls keep earlier rows.
        String sql = "CREATE TABLE if not exists '" + tableName
                + "' (id VARCHAR,showName VARCHAR, pv VARCHAR, yuliu1 VARCHAR )";
        RtsApp.getSigleDbHelper().GetSigleDbHelper(xldbPath, tableName).dbExe(sql);

        // These rows are both the adapter's data and the maps handed to the edit dialog.
        date_list = RtsApp.getSigleDbHelper().GetSigleDbHelper(xldbPath, tableName).query(null, "",
                "");

        xllbListAdapter = new XllbListAdapter(myContext, date_list);
        lv_xl_content.setAdapter(xllbListAdapter);

        xllbListAdapter.setISelectItem(new XllbListAdapter.ISelectItem() {

            @Override
            public void OnSelectItem(int type, Map<String, String> mapItem) {

                String value = mapItem.get("showName");
                et_xialaliebiao.setText(value);

            }

            @Override
            public void OnUpdate(int type, Map<String, String> mapItem) {

                // The row's map goes to the edit dialog, which writes the new showName into it.
                updatexllbItemDialog.dialogShow(tableName, mapItem);

            }
        });

        myDialog.show();

        // Setting the listener after show still precedes any confirm, since that needs a user
        // click once this method returns.
        updatexllbItemDialog.setIQueding(new UpdatexllbItemDialog.IQueding() {

            @Override
            public void queding(String tableName, String value) {
                if (xllbListAdapter != null) {
                    // Only redraws from date_list; the table is not queried again.
                    xllbListAdapter.notifyDataSetChanged();
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_xl_dialog_fanhui:
            myDialog.dismiss();
            break;
        case R.id.tv_xl_dialog_queding:
            String value = et_xialaliebiao.getText().toString();
            if (!"".equals(value)) {
                // quotes in the input are doubled so the SQL literal stays intact
                String where = " where showName='" + value.replace("'", "''") + "'";
                // The count of rows with this showName decides whether to insert, so the same text
                // is stored only once.
                int size = RtsApp.getSigleDbHelper().GetSigleDbHelper(xldbPath, tableName)
                        .querySize(where);
                // New rows get just id and showName; pv and yuliu1 stay unset.
                if (size <= 0) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id", Utils.getUUID());
                    map.put("showName", value);
                    RtsApp.getSigleDbHelper().GetSigleDbHelper(xldbPath, tableName).insert(map);

                }

                // The listener is optional and gets the value whether it was just inserted or
                // already existed.
                if (iQueding != null) {
                    iQueding.queding(tableName, value);
                }

                myDialog.dismiss();

            } else {
                // Empty input keeps the dialog open and only shows a prompt.
                Toast.makeText(myContext, "请填写要输入的内容！", Toast.LENGTH_SHORT).show();
            }

            break;
        }
    }

    public interface IQueding {
        public void queding(String tableName, String value);
    }

}
