/*
 * Asks for a meeting room number and reports the choice through ISelectItem. The confirm view and
 * the enter-meeting button both check that the typed number is not empty. They then pass it to the
 * listener, store it in shared preferences under the key "房间号" and close the dialog, while the
 * create area reports an empty string. When RtsApp.DC_TYPE matches, dialogShow also posts a
 * request for the room list. Its result comes back through a Handler as a JSON object holding the
 * request URL and a result text, tagged 2 for failure or 3 for success. Because et_fangjianhao is
 * only bound in dialogShow, the buttons rely on that method having run.
 */
package com.solsadex.swlc.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.adapter.FangjianListAdapter;
import com.solsadex.swlc.okhttp.CallBackUtil;
import com.solsadex.swlc.okhttp.OkhttpUtil;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.PromUtil;
import com.solsadex.swlc.utils.SharedPrefUtils;
import com.solsadex.swlc.utils.Url;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class IntoMettingDialog implements View.OnClickListener {

    public Dialog myDialog;
    private Context myContext;

    private TextView tv_title;
    private TextView tv_dialog_fanhui;
    private TextView tv_dialog_queding;
    private RelativeLayout rl_createMetting;

    private Button bt_entermeeting;
    private EditText et_fangjianhao;
    private ListView lv_fangjians;
    private FangjianListAdapter fangjianListAdapter;
    /**
     * Receives the chosen or created room; the button paths call it without a null check, while
     * the list path checks for null.
     */
    private ISelectItem selectItem;
    /**
     * Message.what codes: 2 carries failure text, 3 carries the response Content.
     */
    private final int downLoadShibai = 2;
    private final int huoquSuccess = 3;
    private Handler handler;
    /**
     * Keys of the message JSON: tableName holds the request URL, and result holds the message text
     * or the response Content.
     */
    private final String key_tableName = "tableName";
    private final String key_result = "result";

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_dialog_fanhui) {
            myDialog.dismiss();
        } else if (id == R.id.tv_dialog_queding) {
            String fangjianno = et_fangjianhao.getText().toString();
            // An empty room number shows a toast and leaves the dialog open.
            if (fangjianno == null || "".equals(fangjianno)) {
                Toast.makeText(myContext, "请输入房间号！", Toast.LENGTH_SHORT).show();
            } else {
                selectItem.OnSelectItem(fangjianno);
                // Saved so that dialogShow pre-fills the same number next time.
                SharedPrefUtils.setSysSetting(myContext, "房间号", fangjianno);
                myDialog.dismiss();
            }
        } else if (id == R.id.bt_entermeeting) {
            String fangjianno2 = et_fangjianhao.getText().toString();
            if (fangjianno2 == null || "".equals(fangjianno2)) {
                Toast.makeText(myContext, "请输入房间号！", Toast.LENGTH_SHORT).show();
            } else {
                selectItem.OnSelectItem(fangjianno2);
                SharedPrefUtils.setSysSetting(myContext, "房间号", fangjianno2);
                myDialog.dismiss();
            }
        } else if (id == R.id.rl_createMetting) {
            // Creating a meeting passes an empty room number and saves nothing.
            selectItem.OnCreateItem("");
            myDialog.dismiss();
        }

    }

    public IntoMettingDialog(Context myContext) {
        super();
        this.myContext = myContext;
        myDialog = new Dialog(myContext);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 80% of the screen width and 65% of its height; a 1080x1920 screen gives 864x1248.
        int width = (int) (DpUtil.getScreenWidth(myContext) * 0.8);
        int height = (int) (DpUtil.getScreenHeight(myContext) * 0.65);
        YhBaseDialog modifyDialog = new YhBaseDialog(myContext);
        // The views below are looked up in the dialog returned by YhBaseDialog, which replaces the
        // one created above.
        myDialog = modifyDialog.getDialog(R.layout.dialog_into_metting, width, height);
        tv_title = (TextView) myDialog.findViewById(R.id.tv_title);
        tv_dialog_fanhui = (TextView) myDialog.findViewById(R.id.tv_dialog_fanhui);
        tv_dialog_queding = (TextView) myDialog.findViewById(R.id.tv_dialog_queding);
        rl_createMetting = (RelativeLayout) myDialog.findViewById(R.id.rl_createMetting);
        bt_entermeeting = (Button) myDialog.findViewById(R.id.bt_entermeeting);
        lv_fangjians = (ListView) myDialog.findViewById(R.id.lv_fangjians);

        tv_dialog_fanhui.setOnClickListener(this);
        tv_dialog_queding.setOnClickListener(this);
        rl_createMetting.setOnClickListener(this);
        bt_entermeeting.setOnClickListener(this);
        // A Handler built without a Looper binds to the constructing thread's looper, so OkHttp
        // callback results are handled on that thread; the constructor must therefore run on a
        // thread that has a looper.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // A failure closes PromUtil's loading dialog, then shows the URL and message
                    // both as a toast and in an alert.
                    case downLoadShibai: {

                        JSONObject shibaiJSON = (JSONObject) msg.obj;
                        String showStr = shibaiJSON.getString(key_result);
                        String whereUrl = shibaiJSON.getString(key_tableName);
                        Toast.makeText(IntoMettingDialog.this.myContext, showStr + "|||" + whereUrl, 5).show();
                        PromUtil.dismissLodingDialog();
                        AlertDialog dialog = new AlertDialog.Builder(IntoMettingDialog.this.myContext).setTitle("提示").setMessage(whereUrl + "|||" + showStr)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                        dialog.show();

                    }
                    break;
                    case huoquSuccess: {
                        JSONObject zhdObject = (JSONObject) msg.obj;
                        String contentStr = zhdObject.getString(key_result);
                        String currUrl = zhdObject.getString(key_tableName);
                        // Only results tagged with the meeting-ID URL are processed; any other tag
                        // is dropped.
                        if (currUrl.equals(Url.getUrl().getGetMeetingID())) {
                            JSONObject contentJson = JSON.parseObject(contentStr);
                            // Only rstCode 2 fills the room list from the "meetings" array.
                            if (contentJson.getIntValue("rstCode") == 2) {

                                Object meetingIDs = contentJson.get("meetings");
                                // Each meeting becomes a Map; an empty or missing list leaves the
                                // current adapter in place.
                                List<Map> list = JSON.parseArray(meetingIDs.toString(), Map.class);
                                if (list != null && list.size() > 0) {
                                    fangjianListAdapter = new FangjianListAdapter(IntoMettingDialog.this.myContext, list);
                                    // Picking a listed room forwards its number only, without
                                    // saving it to preferences or closing the dialog.
                                    fangjianListAdapter.setISelectItem(new FangjianListAdapter.ISelectItem() {

                                        @Override
                                        public void OnSelectItem(String fangjianNum) {
                                            if (selectItem != null)
                                                selectItem.OnSelectItem(fangjianNum);
                                        }
                                    });
                                    lv_fangjians.setAdapter(fangjianListAdapter);

                                }
                            } else {

                                // Any other rstCode is re-posted through this same handler as a
                                // failure tagged with the login URL.
                                try {
                                    Message mess = new Message();
                                    mess.what = downLoadShibai;
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put(key_tableName, Url.getUrl().getLogin());
                                    jsonObject.put(key_result, "验证不通过");
                                    mess.obj = jsonObject;
                                    handler.sendMessage(mess);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    break;

                    default:
                        break;
                }

            }
        };

    }

    public void setISelectItem(ISelectItem iSelectItem) {
        this.selectItem = iSelectItem;
    }

    public void dialogShow() {
        // The input is bound here, not in the constructor, and filled with the last saved room
        // number.
        et_fangjianhao = (EditText) myDialog.findViewById(R.id.et_fangjianhao);
        String fangjano = SharedPrefUtils.getSysSetting(myContext, "房间号");
        et_fangjianhao.setText(fangjano);
        // The room list is requested only when DC_TYPE equals "森林督查"; otherwise the list stays
        // empty.
        if (RtsApp.DC_TYPE.equals("森林督查")) {
            getGetMeetingID();
        }
        myDialog.show();
    }

    /**
     * 获取房间号
     */
    public void getGetMeetingID() {
        // The form parameters are the user id, the getUesrPz value sent as dbSecret, and the
        // project type.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("UUserid", Url.getUrl().getUUserid());
        paramsMap.put("dbSecret", Url.getUrl().getUesrPz());
        paramsMap.put("type", RtsApp.getProjectType());
        // Neither callback touches views; both post a message so the handler does the UI work.
        OkhttpUtil.okHttpPost(Url.getUrl().getGetMeetingID(), paramsMap, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                try {
                    Message mess = new Message();
                    mess.what = downLoadShibai;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(key_tableName, Url.getUrl().getGetMeetingID());
                    // The exception text becomes the message shown by the failure branch.
                    jsonObject.put(key_result, e.toString());
                    mess.obj = jsonObject;
                    handler.sendMessage(mess);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = JSON.parseObject(response);

                    Message mess = new Message();
                    // When Result is true, the raw Content string is passed on for the handler to
                    // parse.
                    if (jsonObject.getBoolean("Result")) {
                        String contentStr = jsonObject.getString("Content");
                        JSONObject sendJson = new JSONObject();
                        sendJson.put(key_result, contentStr);
                        sendJson.put(key_tableName, Url.getUrl().getGetMeetingID());

                        mess.what = huoquSuccess;
                        mess.obj = sendJson;
                        handler.sendMessage(mess);

                    } else {

                        // When Result is false, Content is itself JSON, and its rstMsg becomes the
                        // failure text.
                        String contentStr = jsonObject.getString("Content");
                        String rstMsg = JSON.parseObject(contentStr).getString("rstMsg");
                        mess.what = downLoadShibai;
                        JSONObject errorObject = new JSONObject();
                        errorObject.put(key_tableName, Url.getUrl().getGetMeetingID());
                        errorObject.put(key_result, rstMsg);
                        mess.obj = errorObject;
                        handler.sendMessage(mess);

                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        });
    }

    /**
     * Callbacks for the dialog's outcome: OnSelectItem gets the entered or listed room number, and
     * OnCreateItem gets an empty string.
     */
    public interface ISelectItem {
        public void OnSelectItem(String fangjianNum);

        public void OnCreateItem(String fangjianNum);
    }
}
