/*
 * Shows a web page in a dialog sized to the DpUtil screen width and height, with a title text and
 * a back text that dismisses it. The constructor builds the dialog through YhBaseDialog and wires
 * the title and back views. dialogShow must then be called to find the WebView, configure it, load
 * the URL and show the dialog.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.http.SslError;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.utils.DpUtil;

public class ZhuCeDialog implements View.OnClickListener{
    public Dialog myDialog;
    private Context myContext;
    private TextView tv_title;//标头

    private boolean exit=false;//需不需要退出程序
    private WebView wb_content;
    private String urlStr;
    private TextView tv_dialog_fanhui;

    //提示框
    public ZhuCeDialog(Context context) {
        super();
        this.myContext=context;
        myDialog = new Dialog(myContext);
        // 去除dialog的标题
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int width= DpUtil.getScreenWidth(this.myContext);
        int height=DpUtil.getScreenHeight(this.myContext);

        // This replaces the dialog created above, so only the YhBaseDialog-built one holds the
        // views and is shown and dismissed.
        myDialog = new YhBaseDialog(myContext).getDialog(R.layout.dialog_xinyonghuzhuce,width, height);
        tv_title = (TextView) myDialog.findViewById(R.id.tv_title);
        tv_dialog_fanhui = (TextView) myDialog.findViewById(R.id.tv_dialog_fanhui);
        tv_dialog_fanhui.setOnClickListener(this);
    }

    //显示
    public void dialogShow( String url,String title) {
        urlStr=url;
        tv_title.setText(title);
        // The WebView is looked up, and its settings and clients reapplied, on every dialogShow
        // call, so each call reloads the given URL in the same view.
        wb_content=(WebView) myDialog.findViewById(R.id.wb_content);
        //获取WebSettings
        WebSettings webSettings = wb_content.getSettings();

//如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setDomStorageEnabled(true);//支持本地缓存
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 设置js可以直接打开窗口，如window.open()，默认为false
        webSettings.setLoadsImagesAutomatically(true);

//如果页面中链接，如果希望点击链接继续在当前browser中响应，而不是调用系统默认的浏览器打开新窗口，必须Override WebViewClient对象
        wb_content.setWebChromeClient(new WebChromeClient());
        wb_content.setWebViewClient(new WebViewClient(){
            @Override
            //证书校验失败时中止加载
            public void onReceivedSslError(WebView view, SslErrorHandler handler,SslError error) {
                handler.cancel();
            }
        });

//调用load函数，加载网页
	  	wb_content.loadUrl(urlStr);
	  	// loadUrl returns before the page finishes, so the dialog appears while the page is still
	  	// loading.
	  	myDialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back text is registered with this listener. Tapping it dismisses the dialog
        // without clearing the WebView, so the page stays loaded until the next dialogShow.
        if (id == R.id.tv_dialog_fanhui) {
            myDialog.dismiss();
        }
    }
}
