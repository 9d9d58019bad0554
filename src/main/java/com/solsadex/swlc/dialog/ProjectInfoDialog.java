/*
 * Shows a project's details and its layer list in a dialog, and passes open or delete requests to
 * a caller-supplied IQueding callback. dialogShow first reloads the layer list from the project's
 * rmp file and counts the rows in each layer database, then builds the dialog and binds the list
 * and text views. The open and delete buttons call IQueding, so setIQueding must be called before
 * either can be pressed. dissMissDialog only works after dialogShow has created the dialog.
 */
package com.solsadex.swlc.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteException;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.adapter.ProjectItemAdapter;
import com.solsadex.swlc.engine.Project;
import com.solsadex.swlc.utils.Utils;
import com.solsadex.swlc.utils.XmlUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.List;

import org.dom4j.DocumentException;

/**
 * 展示工程的图层信息
 *
 */
public class ProjectInfoDialog {
	private TextView tv_gc_open, tv_gc_delete, tv_gcName, tv_Zuobiao,
			tv_createTime,tv_create_people;

	private ListView lv_layerInfo;

	private Dialog dialog;
	private BaseDialog baseDialog;

	private int screenheight;
	private int screenwidth;
	private DisplayMetrics dm;
	private ProjectItemAdapter adapter;

	private IQueding iQueding;
	private Project project;

	public void setIQueding(IQueding iQueding) {
		this.iQueding = iQueding;
	}

	/**
	 * queding receives the project's rmp path. delete receives that path's directory prefix, up to
	 * and including the last '/', together with the position that was passed to dialogShow.
	 */
	public interface IQueding {
		void queding(String path);

		void delete(String path, int position);
	}

	private TextView tv_gc_close;
	private Context context;

	/**
	 * Screen size is read once here. Only the height is used, to cap the dialog at 80% of the
	 * screen.
	 */
	public ProjectInfoDialog(Context context) {
		this.context = context;
		baseDialog = new BaseDialog(context);
		dm = context.getResources().getDisplayMetrics();
		screenheight = dm.heightPixels;
		screenwidth = dm.widthPixels;
	}

	public void dialogShow(final Project m_project, final int position) {
		project = m_project;
		// The result is ignored. If parsing fails or a layer database is missing, the project's
		// list keeps its previous contents and the dialog shows those.
		setLayerInfoToProject(project);
		// The width wraps its content and the height is fixed at 80% of the screen, so a 1920 px
		// tall screen gives 1536 px.
		dialog = baseDialog.getDialog(R.layout.bs_dialog_gc_info,
				LayoutParams.WRAP_CONTENT, (int) (screenheight * 0.8));
		tv_gc_close = (TextView) dialog.findViewById(R.id.tv_gc_close);
		tv_gc_open = (TextView) dialog.findViewById(R.id.tv_gc_open);
		tv_gc_delete = (TextView) dialog.findViewById(R.id.tv_gc_delete);

		lv_layerInfo = (ListView) dialog.findViewById(R.id.lv_layerInfo);
		adapter = new ProjectItemAdapter(context, project.getLayerInfoList());
		lv_layerInfo.setAdapter(adapter);

		tv_gcName = (TextView) dialog.findViewById(R.id.tv_gcName);
		tv_create_people=(TextView) dialog.findViewById(R.id.tv_create_people);
		tv_Zuobiao = (TextView) dialog.findViewById(R.id.tv_Zuobiao);
		tv_createTime = (TextView) dialog.findViewById(R.id.tv_createTime);

		tv_gcName.setText(project.getProjectName());
		tv_create_people.setText(project.getCreatePeople());
		tv_Zuobiao.setText(project.getSysCoorName());
		tv_createTime.setText(project.getCreateData());
		
		// When the project's rmp path equals Utils.GetRmpPath(context), both actions are hidden,
		// so that project can be neither opened nor deleted from this dialog.
		if(m_project.getRmpPath().equals(Utils.GetRmpPath(context))){
			tv_gc_delete.setVisibility(View.GONE);
			tv_gc_open.setVisibility(View.GONE);
		}

		tv_gc_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dissMissDialog();
			}
		});

		tv_gc_open.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dissMissDialog();
				iQueding.queding(project.getRmpPath());
			}
		});

		tv_gc_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog mAlerdialog = new AlertDialog.Builder(context)
						.setTitle(R.string.tishi)
						.setMessage(R.string.nqdysczggcwjm)
						.setCancelable(false)
						.setPositiveButton(R.string.queding,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										String rmpPathTemp = project
												.getRmpPath();
										// For example, "/sdcard/p/a.rmp" becomes "/sdcard/p/". A
										// path with no '/' gives lastIndexOf -1, so the prefix is
										// the empty string.
										String genPath = rmpPathTemp
												.substring(
														0,
														rmpPathTemp
																.lastIndexOf("/") + 1);
										// The delete callback runs first, then the confirmation
										// closes, then the info dialog closes.
										iQueding.delete(genPath, position);
										dialog.dismiss();
										dissMissDialog();
									}
								})
						.setNegativeButton(R.string.quxiao,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create();
				mAlerdialog.show();
			}
		});
	}

	/**
	 * Parses the rmp file's layer list and sets each layer's size to querySize("") on its
	 * database's "DefTabRTS" table. The first layer whose database file does not exist returns
	 * false before the project's list is touched. On success, the list's contents are replaced
	 * with the parsed entries. A missing file, a parse error or an SQLite error also returns
	 * false; only the last one skips printing the stack trace.
	 */
	private boolean setLayerInfoToProject(Project project) {
		boolean setSuccess = true;
		String rmpPathTmp = project.getRmpPath();
		try {
			List<Project.layerInfo> layerInfoList = XmlUtils
					.getLayerInfoByXML(rmpPathTmp);
			if (layerInfoList != null && layerInfoList.size() > 0) {
				for (Iterator iterator = layerInfoList.iterator(); iterator
						.hasNext();) {
					Project.layerInfo layerInfo1 = (Project.layerInfo) iterator
							.next();
					String layerDbPath = layerInfo1.getDbPath();
					File fileTmp = new File(layerDbPath);
					if (!fileTmp.exists()) {
						setSuccess = false;
						return setSuccess;
					}
					int querySize_RTS = RtsApp
							.getSigleDbHelper().GetSigleDbHelper(layerDbPath,
									"DefTabRTS").querySize("");
					layerInfo1.setSize(querySize_RTS);
				}

			}
			if (project.getLayerInfoList() != null) {
				project.getLayerInfoList().clear();
			}
			project.getLayerInfoList().addAll(layerInfoList);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			setSuccess = false;
		} catch (DocumentException e) {
			e.printStackTrace();
			setSuccess = false;
		} catch (SQLiteException e) {
			setSuccess = false;
		}
		return setSuccess;
	}

	public void dissMissDialog() {
		dialog.dismiss();
	}
}
