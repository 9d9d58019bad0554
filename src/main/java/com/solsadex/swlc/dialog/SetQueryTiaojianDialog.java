/*
 * Builds an SQL where clause for a vector layer through a dialog: the user picks a field (shown by
 * its description), a relation from a fixed operator list and a value, then adds the condition to
 * a list shown in a ListView. The real field name goes into the SQL text and the description into
 * the display text, and each condition after the first is prefixed with the chosen or/and
 * connector. Closing through the return view or the query button joins all stored conditions after
 * " where " and passes them to the IQueding callback, then dismisses. The condition list belongs
 * to the instance, so it survives repeated dialogShow calls until cleared.
 */
package com.solsadex.swlc.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.GeoDataset.IFieldInfo;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.ShowFieldInfo;
import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.ZhiYuActivity;
import com.solsadex.swlc.adapter.WhereListAdapter;
import com.solsadex.swlc.engine.WhereSql;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.spinner.SpinnerWindow;

import java.util.ArrayList;
import java.util.List;

public class SetQueryTiaojianDialog implements View.OnClickListener
{
    /**
     * Builds the actual Dialog from a layout and a size each time dialogShow runs.
     */
    private BaseDialog        baseDialog;
    /**
     * Set only by dialogShow, so dissMissDialog must not be called before the dialog has been
     * shown once.
     */
    private Dialog            dialog;
    private DisplayMetrics    dm;
    private Activity          context;
    private int               screenheight;
    private int               screenwidth;
    /**
     * Index into the array returned by getDisplayProperty; it is set by the field spinner and
     * reset to 0 on show and on clear.
     */
    public int                selectzuduan = 0;
    /**
     * Display text of the chosen relation, handed to the value dialog together with the field.
     */
    private String            queryGuanxi  = "";
    // 值域对话框
    private ZhiYuActivity     zhiYuActivity;
    /**
     * Value entry box; the value dialog's callback also writes its result here.
     */
    public EditText           tv_showQValue;
    /**
     * Last accepted value in its SQL form (a quoted string or a bracketed in list); it is put back
     * into the value box when the dialog is shown again.
     */
    private String            zhiyuResult  = "";
    /**
     * Either empty or the full clause starting with " where ", as passed to the callback.
     */
    private String            whereQuerySql = "";
    // 公共控件定义
    private Button            bt_query, bt_cancle;
    // 关系连接词
    private List<WhereSql>    ljList;
    /**
     * The ljList entry at the relation spinner's position; its getLjSql gives the operator text
     * placed in the condition.
     */
    private WhereSql          queryWhereSql;
    /**
     * Format hint for the in relation, otherwise empty; it is also appended to every format error
     * toast.
     */
    private String            zhiyujiaoyanStr;
    /**
     * "or" or "and" as chosen in the connector spinner; it stays null until that spinner reports a
     * selection.
     */
    private String            whereAndOr;
    /**
     * Conditions in the order they were added; the first has no connector and each later one
     * starts with its connector.
     */
    private List<WhereSql>    oneWhereList;                           // 单个where递增
    private WhereListAdapter  whereListAdapter;

    /**
     * Reads the screen size once and builds the operator list whose order defines the relation
     * spinner's positions.
     */
    public SetQueryTiaojianDialog(Activity context)
    {
        this.context = context;
        baseDialog = new BaseDialog(context);
        dm = context.getResources().getDisplayMetrics();
        screenheight = dm.heightPixels;
        screenwidth = dm.widthPixels;
        // 统一关系连接词集合
        ljList = new ArrayList<WhereSql>();
        // Positions in this list must match the relation spinner, because the selected position
        // indexes ljList directly.
        ljList.add(new WhereSql("", context.getString(R.string.dayu), ">"));
        ljList.add(new WhereSql("", context.getString(R.string.xiaoyu), "<"));
        ljList.add(new WhereSql("", context.getString(R.string.dengyu), "="));
        ljList.add(new WhereSql("", context.getString(R.string.dayudengyu), ">="));
        ljList.add(new WhereSql("", context.getString(R.string.xiaoyudengyu), "<="));
        ljList.add(new WhereSql("", context.getString(R.string.budeng), "<>"));
        // Or and and also appear as relations, so a condition such as " AREA or '5' " can be
        // produced from them.
        ljList.add(new WhereSql("", context.getString(R.string.huo), "or"));
        ljList.add(new WhereSql("", context.getString(R.string.qie), "and"));
        // The in entry is recognised by its display string, which switches value checking to the
        // bracketed list format.
        ljList.add(new WhereSql("", context.getString(R.string.baohan), "in"));
        // Created here rather than in dialogShow, which is why conditions remain when the dialog
        // is reopened.
        oneWhereList = new ArrayList<WhereSql>();
    }

    public void setIQueding(IQueding iQueding)
    {
        this.iQueding = iQueding;
    }

    /**
     * Each call rebuilds the dialog, finds its views and attaches fresh listeners; the listeners
     * share this instance's fields with the click handler below.
     */
    public void dialogShow(IVectorLayer dlv)
    {
        // Height is 70% of the screen, for example 1344 px on a 1920 px tall screen.
        dialog = baseDialog.getDialog(R.layout.bs_pw_setquery, ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) (screenheight * 0.7));
        // 定义下拉列表的控件
        final NiceSpinner sp_select_ziduan = (NiceSpinner) dialog
                .findViewById(R.id.sp_select_ziduan);
        final NiceSpinner sp_guanxi = (NiceSpinner) dialog
                .findViewById(R.id.sp_guanxi);
        tv_showQValue = (EditText) dialog.findViewById(R.id.tv_showQValue);
        RelativeLayout layout = (RelativeLayout) dialog
                .findViewById(R.id.rl_andOrOr);
        final NiceSpinner sp_andOror = (NiceSpinner) dialog
                .findViewById(R.id.sp_andOror);
        // 公共控件实例化
        bt_query = (Button) dialog.findViewById(R.id.bt_query);
        bt_cancle = (Button) dialog.findViewById(R.id.bt_cancle);
        // 公共控件绑定事件
        bt_query.setOnClickListener(this);
        bt_cancle.setOnClickListener(this);
        // 下拉列表的集合
        final List<String> list = new ArrayList<String>();
        // The spinner list is filled in array order, so a spinner position is also an index into
        // this array.
        final ShowFieldInfo[] iFieldInfoList = dlv.getDisplayProperty();
        for (int i = 0; i < iFieldInfoList.length; i++)
        {
            IFieldInfo iFieldInfo = iFieldInfoList[i];
            String strName = iFieldInfo.getStrFieldName().trim();
            String strMS = iFieldInfo.getStrFieldMS().trim();
            // 用字段的描述信息在下拉列表显示
            list.add(strMS);
        }
        final List<String> sp_guanxilist = new ArrayList<String>();
        for (int i = 0; i < ljList.size(); i++)
        {
            String guanxiStr = ljList.get(i).getShowStr();
            sp_guanxilist.add(guanxiStr);
            if (queryGuanxi.equals(guanxiStr))
            {
            }
        }
        // Position 0 is or and position 1 is and, matching the switch in the connector listener.
        List<String> listAndOr = new ArrayList<String>();
        listAndOr.add(context.getString(R.string.huo));
        listAndOr.add(context.getString(R.string.qie));
        SpinnerWindow.show(context, sp_select_ziduan, list);
        sp_select_ziduan
                .addOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                            int arg2, long arg3)
                    {
                        // Picking another field resets relation, value and connector so that no
                        // value chosen for the old field is carried over.
                        selectzuduan = arg2;
                        sp_guanxi.setSelectedIndex(0);
                        tv_showQValue.setText("");
                        sp_andOror.setSelectedIndex(0);
                    }
                });
        // 下拉列表的设置
        sp_select_ziduan.setSelectedIndex(0);
        // Set directly as well, so index 0 is in force even before any click on the field spinner.
        selectzuduan = 0;
        // 关系的下拉列表
        SpinnerWindow.show(context, sp_guanxi, sp_guanxilist);
        sp_guanxi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                    int arg2, long arg3)
            {
                // Both lists share ljList's order, so the same position selects the label and the
                // operator.
                queryGuanxi = sp_guanxilist.get(arg2);
                queryWhereSql = ljList.get(arg2);
                // 如果是包含二字就变成特定的值域校验
                if (queryWhereSql.getShowStr()
                        .equals(context.getString(R.string.baohan)))
                {
                    // The in relation gets its own format hint; every other relation clears it.
                    zhiyujiaoyanStr = context
                            .getString(R.string.qa012mssr);
                }
                else
                {
                    zhiyujiaoyanStr = "";
                }
                tv_showQValue.setHint(zhiyujiaoyanStr);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {

            }
        });
        sp_guanxi.setSelectedIndex(0);
        // Restores the value last accepted into a condition, or an empty box after clearing.
        if (zhiyuResult != null)
        {
            tv_showQValue.setText(zhiyuResult);
        }
        // 设置文本框的事件绑定
        RelativeLayout rl_setQueryValue = (RelativeLayout) dialog
                .findViewById(R.id.rl_setQueryValue);
        rl_setQueryValue.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                if (selectzuduan >= 0)
                {
                    // Opens the value dialog for the chosen field with its name, relation text and
                    // field type; its answer comes back through the callback set at the end of
                    // dialogShow.
                    IFieldInfo mIFieldInfo = iFieldInfoList[selectzuduan];
                    String queryZiduan = mIFieldInfo.getStrFieldName().trim();
                    int ziduanType = mIFieldInfo.getNrtsFieldType();
                    String queryZhiStr = tv_showQValue.getText().toString();
                    if (queryZiduan != null)
                    {
                        zhiYuActivity.showDialog(queryZiduan, queryGuanxi,
                                ziduanType, mIFieldInfo);
                    }
                }
            }
        });
        // 且或的字段下拉列表控件
        SpinnerWindow.show(context, sp_andOror, listAndOr);
        sp_andOror.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // Only the two positions of listAndOr occur, so other positions leave whereAndOr
                // unchanged.
                switch (position)
                {
                    case 0:
                        whereAndOr = "or";
                        break;
                    case 1:
                        whereAndOr = "and";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        sp_andOror.setSelectedIndex(0);
        RelativeLayout layout1 = (RelativeLayout) dialog
                .findViewById(R.id.rl_addWhere);
        // 添加一个条件
        Button tv_query = (Button) dialog.findViewById(R.id.tv_query);
        final ListView lv_where = (ListView) dialog.findViewById(R.id.lv_where);
        // 初始化lv_where
        if (oneWhereList != null && oneWhereList.size() > 0)
        {
            whereListAdapter = new WhereListAdapter(context, oneWhereList);
            lv_where.setAdapter(whereListAdapter);
        }
        tv_query.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Trimmed before any check, so a value of only spaces counts as empty.
                String shuruText = tv_showQValue.getText().toString().trim();
                StringBuffer sb = new StringBuffer();
                // An empty value skips every check and is refused with a prompt, so no condition
                // is stored without a value.
                if (shuruText != null && !shuruText.equals(""))
                {
                    char[] textChar = shuruText.toCharArray();
                    // 如果是包含二字就变成特定的值域校验
                    if (queryWhereSql.getShowStr()
                            .equals(context.getString(R.string.baohan)))
                    {
                        // 此判断()里面是否有数值
                        if (textChar.length > 4)
                        {
                            // Longer inputs must open with "(" and close with ")" with no comma
                            // right after the opening or right before the closing bracket, e.g.
                            // "(1,2)" passes and "(,12)" is refused.
                            if ((textChar[0] == '(') && (textChar[1] != ',')
                                    && (textChar[textChar.length - 2] != ',')
                                    && (textChar[textChar.length - 1] == ')'))
                            {
                            }
                            else
                            {
                                Toast.makeText(
                                        context,
                                        context.getString(R.string.srgsbzq)
                                                + zhiyujiaoyanStr,
                                        3).show();
                                return;
                            }
                        }
                        else
                        {
                            // Inputs of four characters or fewer only need the brackets, so "(1)"
                            // passes and "()" passes and becomes "()".
                            if ((textChar[0] == '(')
                                    && (textChar[textChar.length - 1] == ')'))
                            {
                            }
                            else
                            {
                                Toast.makeText(
                                        context,
                                        context.getString(R.string.srgsbzq)
                                                + zhiyujiaoyanStr,
                                        3).show();
                                return;
                            }
                        }
                        // Stores the normalised list from buildInList, not the raw text.
                        sb.append(buildInList(shuruText));
                    }
                    else
                    {
                        // All single quotes are removed and the rest is wrapped in quotes, so
                        // O'Brien becomes 'OBrien'.
                        String s = shuruText.replaceAll("'", "");
                        sb.append("'").append(s).append("'");
                        char[] vchar = sb.toString().toCharArray();
                        if (vchar.length < 2)
                        {
                            Toast.makeText(context,
                                    context.getString(R.string.srgsbzq)
                                            + zhiyujiaoyanStr,
                                    3).show();
                            return;
                        }
                        if ((vchar[0] == '\'')
                                && (vchar[vchar.length - 1] == '\''))
                        {
                        }
                        else
                        {
                            Toast.makeText(context,
                                    context.getString(R.string.srgsbzq)
                                            + zhiyujiaoyanStr,
                                    3).show();
                            return;
                        }
                    }
                }
                else
                {
                    // 值为空查询---------------------->
                    zhiyuResult = "";
                    Toast.makeText(context,
                            context.getString(R.string.srgsbzq)
                                    + zhiyujiaoyanStr,
                            3).show();
                    return;
                }
                // ---------------------------------正式开始进行条件拼接
                zhiyuResult = sb.toString();
                tv_showQValue.setHint(zhiyujiaoyanStr);
                /*
                 * 开始拼接sql，分为几种情况，1表单只有一个条件的时候，2多条件加号连接，3多条件或者连接
                 */
                // 通过下拉列表选择的index拿到选择的字段
                IFieldInfo mIFieldInfo = iFieldInfoList[selectzuduan];
                String showQueryZiduan = mIFieldInfo.getStrFieldMS().trim();
                String sjQueryZiduan = mIFieldInfo.getStrFieldName().trim();
                // For a later condition the connector goes first, e.g. and, AREA, ">" and '5' give
                // " and AREA > '5' ".
                if (oneWhereList.size() > 0)
                {
                    // 说明已经有where了
                    WhereSql oneWhere = new WhereSql();
                    String oneWhereSql = " " + whereAndOr + " "
                            + sjQueryZiduan + " "
                            + queryWhereSql.getLjSql() + " " + zhiyuResult + " ";
                    String showoneWhereSql = " " + whereAndOr + " "
                            + showQueryZiduan + " "
                            + queryWhereSql.getLjSql() + " " + zhiyuResult + " ";
                    // 设置数值之类的，用于sqlite的拼接
                    oneWhere.setWhereSql(oneWhereSql);
                    oneWhere.setShowWhereSql(showoneWhereSql);
                    // Nothing is added to the list while no connector has been chosen.
                    if (whereAndOr == null)
                    {
                        Toast.makeText(context,
                                context.getString(R.string.qsdgltjdgx), 2)
                                .show();
                        return;
                    }
                    // The connector label shown in the list follows the connector string.
                    if (whereAndOr.equals("and"))
                    {
                        oneWhere.setShowStr(context.getString(R.string.qie));
                    }
                    else
                    {
                        oneWhere.setShowStr(context.getString(R.string.huo));
                    }
                    oneWhereList.add(oneWhere);
                }
                else
                {
                    // 说明之前还没有where---------------
                    WhereSql oneWhere = new WhereSql();
                    // 设置数值之类的，用于sqlite的拼接
                    String oneWhereSql = " " + sjQueryZiduan + " "
                            + queryWhereSql.getLjSql() + " " + zhiyuResult
                            + " ";
                    String sjoneWhereSql = " " + showQueryZiduan + " "
                            + queryWhereSql.getLjSql() + " " + zhiyuResult
                            + " ";
                    oneWhere.setWhereSql(oneWhereSql);
                    oneWhere.setShowWhereSql(sjoneWhereSql);
                    // The first condition shows no connector label.
                    oneWhere.setShowStr("");
                    oneWhereList.add(oneWhere);
                }
                // A new adapter is set after each addition so the list shows the new row.
                whereListAdapter = new WhereListAdapter(context, oneWhereList);
                lv_where.setAdapter(whereListAdapter);
            }
        });
        TextView tv_fanhui = (TextView) dialog.findViewById(R.id.tv_fanhui);
        tv_fanhui.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // 有条件时拼接成where语句,否则为空
                if (oneWhereList != null && oneWhereList.size() > 0)
                {
                    // Conditions are joined without separators because each already carries its
                    // spaces, e.g. " A = '1' " and " and B > '2' " give " where  A = '1'  and B >
                    // '2' ".
                    StringBuffer sb = new StringBuffer(" where ");
                    for (WhereSql whereSql : oneWhereList)
                    {
                        sb.append(whereSql.getWhereSql());
                    }
                    whereQuerySql = sb.toString();
                }
                else
                {
                    whereQuerySql = "";
                }
                // The callback receives an empty string when there are no conditions, and the
                // dialog then closes.
                iQueding.queding(whereQuerySql);
                dissMissDialog();
            }
        });
        TextView tv_qingkong = (TextView) dialog.findViewById(R.id.tv_qingkong);
        tv_qingkong.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Clearing empties the shared list, notifies the existing adapter that wraps it
                // and resets every input to its first entry.
                if (oneWhereList != null)
                {
                    oneWhereList.clear();
                    if (whereListAdapter != null)
                    {
                        whereListAdapter.notifyDataSetChanged();
                    }
                    zhiyuResult = "";
                    tv_showQValue.setText(zhiyuResult);
                    queryGuanxi = "";
                    sp_guanxi.setSelectedIndex(0);
                    selectzuduan = 0;
                    sp_select_ziduan.setSelectedIndex(0);
                    sp_andOror.setSelectedIndex(0);
                    whereQuerySql = "";
                }
            }
        });
        // The value dialog is created after the listeners, before any click can reach the value
        // area; its answer replaces the text in the value box.
        zhiYuActivity = new ZhiYuActivity(context);
        zhiYuActivity.setIQueding(new ZhiYuActivity.IQueding()
        {
            @Override
            public void queding(String zhiyuSql)
            {
                tv_showQValue.setText(zhiyuSql);
            }
        });
    }

    /** 将(值1,值2)形式的输入整理为SQL的in列表 */
    private static String buildInList(String text)
    {
        // Drops the first and last characters, which the caller has already checked to be the
        // brackets.
        String inner = text.substring(1, text.length() - 1);
        // A blank inside gives an empty list instead of one empty item.
        if (inner.trim().length() == 0)
        {
            return "()";
        }
        StringBuilder sb = new StringBuilder("(");
        // The limit of -1 keeps empty items, so "(1,,2)" yields an empty item that is written as
        // ''.
        String[] items = inner.split(",", -1);
        for (int i = 0; i < items.length; i++)
        {
            String item = items[i].trim();
            // One enclosing pair of quotes is removed so that quoted and unquoted items are
            // treated the same.
            if (item.length() >= 2 && item.startsWith("'") && item.endsWith("'"))
            {
                item = item.substring(1, item.length() - 1);
            }
            if (i > 0)
            {
                sb.append(",");
            }
            // Plain integers or decimals stay unquoted; any other item is quoted with inner quotes
            // doubled, e.g. "(1, 'a', b'c)" becomes "(1,'a','b''c')".
            if (item.matches("[-+]?\\d+(\\.\\d+)?"))
            {
                sb.append(item);
            }
            else
            {
                sb.append("'").append(item.replace("'", "''")).append("'");
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /** 关闭对话框 */
    public void dissMissDialog()
    {
        // Closes the dialog last shown; the condition list is kept.
        dialog.dismiss();
    }

    /**
     * Receives the where clause starting with " where ", or an empty string from the return view
     * when no condition exists.
     */
    public interface IQueding
    {
        void queding(String whereSql);
    }

    /**
     * Must be set through setIQueding before the dialog is closed through the return view or the
     * query button, because both call it directly.
     */
    private IQueding iQueding;

    /**
     * Handles the two shared buttons; the cancel button closes without calling back.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.bt_query:
                // 执行查询方法
                if (oneWhereList != null && oneWhereList.size() > 0)
                {
                    StringBuffer sb = new StringBuffer(" where ");
                    for (WhereSql whereSql : oneWhereList)
                    {
                        sb.append(whereSql.getWhereSql());
                    }
                    whereQuerySql = sb.toString();
                    iQueding.queding(whereQuerySql);
                    dissMissDialog();
                }
                else
                {
                    // With no conditions it only shows a prompt and keeps the dialog open.
                    Toast.makeText(context, context.getString(R.string.qxzcxtj), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bt_cancle:
                dissMissDialog();
                break;
            default:
                break;
        }
    }
}
