/*
 * Shows a dialog listing error-log files that are not yet marked as sent, and on confirm emails
 * them with the user's note on a background thread. showDialog must run before any click, because
 * it builds the dialog, fills filenameList through getfilenamelist and creates the handler that
 * the mailing thread posts to. The handler reports the outcome. On success it also renames each
 * listed file with a true- prefix, so getfilenamelist skips that file next time. filenameList and
 * sdfile are shared by the listing, sending and renaming steps.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.error.SendEmail;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.PromUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ErrorDialog implements View.OnClickListener {

	private Context context;
	private DisplayMetrics displayMetrics;
	private Dialog dialog;
	private BaseDialog baseDialog;
	private ListView lv_error_list;
	private Button bt_canle, bt_sure;
	private ArrayAdapter<String> adapter;
	private List<String> filenameList;
	private EditText et_add_content;
	private String sdfile;

	public ErrorDialog(Context context) {
		super();
		this.context = context;
		baseDialog = new BaseDialog(context);
		displayMetrics = context.getResources().getDisplayMetrics();
	}

	public void showDialog() {
		// The dialog takes 80% of the screen in each direction; for example, a 1080x1920 display
		// gives 864x1536 pixels.
		dialog = baseDialog.getDialog(R.layout.bs_error_item,
				(int) (displayMetrics.widthPixels * 0.8),
				(int) (displayMetrics.heightPixels * 0.8));

		lv_error_list = (ListView) dialog.findViewById(R.id.lv_error_list);
		bt_canle = (Button) dialog.findViewById(R.id.bt_canle);
		bt_sure = (Button) dialog.findViewById(R.id.bt_sure);
		et_add_content = (EditText) dialog.findViewById(R.id.et_add_content);
		bt_canle.setOnClickListener(this);
		bt_sure.setOnClickListener(this);

		// 初始化错误日志列表
		filenameList = getfilenamelist();
		
		adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, filenameList);
		
		lv_error_list.setAdapter(adapter);

		// The handler is created here rather than in the constructor, so it belongs to the thread
		// calling showDialog. Message 11 means the send returned null; message 12 means it
		// returned the success string.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 11:
					PromUtil.dismissLodingDialog();
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.tijiaoshibai), Toast.LENGTH_SHORT)
							.show();
					dialog.dismiss();
					break;
				case 12:
					PromUtil.dismissLodingDialog();
					Toast.makeText(context,
							context.getResources()
									.getString(R.string.tijiaochenggong),
							Toast.LENGTH_SHORT).show();
					// 提交成功之后将文件名更改 在前面添加一个true-

					for (int i = 0; i < filenameList.size(); i++) {
						// Paths are built by plain concatenation, so the directory string from
						// PathFile.getErrorPath supplies any separator. Only the text before the
						// first dot is kept: crash.log becomes true-crash.txt.
						File file = new File(sdfile + filenameList.get(i));
						String name = filenameList.get(i).substring(
								0,
								filenameList.get(i)
										.indexOf("."));
						file.renameTo(new File(sdfile
								+ "true" + "-" + name
								+ ".txt"));
					}

					dialog.dismiss();
					break;
				}
			};
		};

	}

	// 获得文件夹下所有文件名，过滤打true-开头的
	private List<String> getfilenamelist() {
		List<String> filenameList = new ArrayList<String>();
		// sdfile is set only when an error path exists; the renaming step later reuses it to
		// rebuild full paths.
		if (PathFile.getErrorPath() != null) {
			sdfile = PathFile.getErrorPath();
			File fileparent = new File(sdfile);
			String[] sdcardFile = fileparent.list();

			if (fileparent.exists()) {
				for (int i = 0; i < sdcardFile.length; i++) {
					String string = sdcardFile[i];
					// The prefix is everything before the first hyphen: true-crash.txt gives true
					// and is skipped, while app-err.txt gives app and is listed.
					String substring = string
							.substring(0, string.indexOf("-"));
					if (!substring.equals("true")) {
						filenameList.add(sdcardFile[i]);
					}
				}
			}
		}
		return filenameList;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bt_canle) {
			dialog.dismiss();
		// 发送错误日志到邮箱；
		} else if (id == R.id.bt_sure) {
			ConnectivityManager mag = (ConnectivityManager) context
					.getSystemService(context.CONNECTIVITY_SERVICE);
			// check the network
			if (mag.getActiveNetworkInfo() == null) {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.qljwlhzszzgwmfkwt),
						2).show();
				dialog.dismiss();
			} else {
				boolean b = mag.getActiveNetworkInfo().isAvailable();
				if (b) {
					new Thread() {
						public void run() {

							SendEmail sendEmail = new SendEmail();
							// Runs off the main thread. The subject is the app name plus a fixed
							// suffix, the body is the typed note, and filenameList is passed as
							// built by getfilenamelist.
							String result = sendEmail.doSendHtmlEmail(
									context.getResources().getString(
											R.string.app_name)
											+ "客户反馈", et_add_content.getText()
											.toString(), RtsApp.getCcuse(),
									RtsApp.receiveUser, filenameList);
							// handler message
							if (result == null) {
								Message message = Message
										.obtain(handler, 11);
								message.sendToTarget();
							} else if (result.equals("成功")) {
								Message message = Message
										.obtain(handler, 12);
								message.sendToTarget();
							}

						};
					}.start();
					// The thread has already started, so the handler may dismiss this loading
					// dialog on either outcome.
					PromUtil.showLodingDialog(context,
							context.getResources().getString(R.string.zztjfkqsh));
				} else {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.qljwl),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Assigned in showDialog and read by the sending thread through Message.obtain.
	 */
	protected Handler handler;

}
