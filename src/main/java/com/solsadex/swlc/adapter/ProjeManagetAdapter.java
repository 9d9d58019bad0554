/*
 * Lists Project objects, one row per project, showing its name joined with its rmp name, author,
 * coordinate system name, creation date and display path. Tapping a row's rl_item area opens the
 * shared projectInfoDialog with that project and its position. The tap is skipped when
 * FastClickUtils reports a fast click for the key "rl_item". The adapter only reads the list.
 */
package com.solsadex.swlc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.dialog.ProjectInfoDialog;
import com.solsadex.swlc.engine.Project;
import com.solsadex.swlc.otherfragment.ProjtMngeFragment;
import com.solsadex.swlc.utils.FastClickUtils;

import java.util.List;

public class ProjeManagetAdapter extends BaseAdapter {

	private Context context;
	private List<Project> projectList;
	private ProjectInfoDialog projectInfoDialog;
	/**
	 * One instance for the whole adapter, so every row's taps go through the same checker.
	 */
	private FastClickUtils fastClickUtils;
	/**
	 * Reassigned on each getView call and only valid during it.
	 */
	ViewHolder holder = null;
	private ProjtMngeFragment.IopenProject iopenProject;
	public ProjeManagetAdapter(Context context, List<Project> projectList,ProjectInfoDialog projectInfoDialog) {
		super();
		this.context = context;
		this.projectList = projectList;
		this.projectInfoDialog = projectInfoDialog;
		fastClickUtils = new FastClickUtils();
	}

	@Override
	public int getCount() {
		return projectList.size();
	}

	@Override
	public Object getItem(int position) {
		return projectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.bs_gc_manager_list_item,
					null);
			holder.tv_current_proName = (TextView) convertView.findViewById(R.id.tv_current_proName);
			holder.tv_current_author = (TextView) convertView.findViewById(R.id.tv_current_author);
			holder.tv_current_coordT = (TextView) convertView.findViewById(R.id.tv_current_coordT);
			holder.tv_current_time = (TextView) convertView.findViewById(R.id.tv_current_time);
			holder.tv_rmpPath = (TextView) convertView.findViewById(R.id.tv_rmpPath);
			holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Project project = projectList.get(position);
		
		// E.g. project name "Survey" with rmp name "base" shows as "Survey.base".
		holder.tv_current_proName.setText(project.getProjectName() + "." + project.getRmpName());
		holder.tv_current_author.setText(project.getCreatePeople());
		holder.tv_current_coordT.setText(project.getSysCoorName());
		holder.tv_current_time.setText(project.getCreateData());
		holder.tv_rmpPath.setText(project.getShowRmpPath());
		
		holder.rl_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every row passes the same key, so any fast-click state the checker keeps is
				// shared across all rows.
				if (!fastClickUtils.isFastClick("rl_item")) { //通过点击的控件来判断控制
					// Looks the project up at click time by the position captured when the row was
					// bound.
					Project myproject = projectList.get(position);
					//打开项目基本信息的对话框
					projectInfoDialog.dialogShow(myproject,position);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView tv_current_proName;
		TextView tv_current_author;
		TextView tv_current_coordT;
		TextView tv_current_time;
		TextView tv_rmpPath;
		RelativeLayout rl_item;
	}

}
