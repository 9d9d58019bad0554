/*
 * Background task that reads the "medio" rows of one media type and turns each into a MediaBean.
 * It filters by person id and layer path only when both are present, shows a progress dialog while
 * loading, and hands the list to the listener on the UI thread.
 */
package com.solsadex.swlc.mediaplay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.media.MediaFileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class MediaPlayTask extends AsyncTask<HashMap<String, String>, Integer, List<MediaBean>> {

    private OnBackResultListener onBackResultListener;
    private List<LinkedHashMap<String, String>> query;
    private Context mContext;
    private ProgressDialog progressDialog;

    public MediaPlayTask(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected List<MediaBean> doInBackground(
            HashMap<String, String>... params) {

        // Expects the keys "type", "rygid" and "layerPath"; missing keys come back as null.
        HashMap<String, String> hashMap = params[0];
        String type = hashMap.get("type");
        String rygid = hashMap.get("rygid");
        String layerPath = hashMap.get("layerPath");

        // 有人员和图层时，按人员和图层过滤
        if ((rygid != null && rygid != "")
                && (layerPath != null && layerPath != "")) {
            // Example: type "3", rygid "p'1" and layer "L" give "where type = '3' and
            // rygid='p''1'and  fourstr='L'".
            String where = "where type = '" + quoteLiteral(type) + "' and rygid='" + quoteLiteral(rygid)
                    + "'and  fourstr='" + quoteLiteral(layerPath) + "'";
            // 读取对应类型的媒体数据集合
            query = RtsApp
                    .getSigleDbHelper()
                    .GetSigleDbHelper(MediaFileUtils.dbpath, "medio")
                    .query(null, where, null);
        } else {
            // Without both a person id and a layer, every row of the type is returned.
            String where = " where type='" + quoteLiteral(type) + "'";
            // 读取对应类型的媒体数据集合
            query = RtsApp
                    .getSigleDbHelper()
                    .GetSigleDbHelper(MediaFileUtils.dbpath, "medio")
                    .query(null, where, null);

        }
        List<MediaBean> beans = new ArrayList<MediaBean>();
        for (int i = 0; i < query.size(); i++) {
            MediaBean mediaBean = MediaPlayUtils.getMediaBean(query.get(i));
            beans.add(mediaBean);
        }

        return beans;
    }

    /**
     * Doubles each single quote so a value cannot end the SQL string literal; null stays null and
     * concatenates as "null".
     */
    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog
                .show(mContext, null, mContext.getString(R.string.zzjzsj) + "...");
    }

    @Override
    protected void onPostExecute(List<MediaBean> result) {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        // A listener must be set before this runs, or the call throws NullPointerException.
        onBackResultListener.onBackData(result);

    }

    public void setOnBackResultListener(
            OnBackResultListener onBackResult) {
        this.onBackResultListener = onBackResult;

    }

    public interface OnBackResultListener {

        public void onBackData(List<MediaBean> query);

    }

    /**
     * After cancellation onPostExecute is not called, so the listener receives nothing.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

}
