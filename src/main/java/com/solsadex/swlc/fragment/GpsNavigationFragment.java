/*
 * Fragment for managing navigation points, showing the list kept by the NavigationUtil singleton.
 * A single click listener dispatches by view id to each action: add points from the centers of
 * selected features, from typed coordinates, by picking on screen, from loaded txt/xls files or
 * from photos, plus export and clear-all. Add results go through ResultShow and the list is
 * refreshed with notifyDataSetChanged. The host must call setIaddPoint and setIMapActivity before
 * screen picking or going back, since those paths call both interfaces. onBack leaves the fragment
 * and either reports the points to the host or clears them when none remain.
 */
package com.solsadex.swlc.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.GEOPOINT;
import com.example.neonstatic.GeoDataset.IVectorLayer;
import com.example.neonstatic.carto.IMap;
import com.example.neonstatic.dRECT;
import com.example.neonstatic.utils.GeoConversion;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.IMainActivity;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.adapter.NavigationAdapter;
import com.solsadex.swlc.dialog.ExportXYDialog;
import com.solsadex.swlc.dialog.LeadPicDialog;
import com.solsadex.swlc.dialog.PutNavigateDialog;
import com.solsadex.swlc.selectfilepath.utils.SelectFilePathUtils;
import com.solsadex.swlc.utils.NavigatClass;
import com.solsadex.swlc.utils.NavigationUtil;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.SetShiLiangFileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 导航设置界面
 */
public class GpsNavigationFragment extends BaseFragment {

	private View view;
	private Button bt_dialog_back;

	private ListView lv_navigationListView;
	/**
	 * Public so other code can refresh it; updateAdapter does the same thing.
	 */
	public NavigationAdapter m_navigationAdapter;

	private Button tv_cleanAllPoints;

	private Activity activity;

	private RelativeLayout rl_AddItemByEntity, rl_AddItemByCoor,
			rl_AddItemByChoose, rl_additembyloadfile, rl_additembyloadphoto;
	private Button rl_export_coordinate; // 导出；

	private View.OnClickListener rl_ClickListener;
	private PutNavigateDialog newPutLocatDialog;
	private SelectFilePathUtils selectFilePathUtils;
	/**
	 * Folder name appended to the export path to give the starting directory for loading files.
	 */
	private String daohangzuobiao;
	private List<Integer> loadList;
	private LeadPicDialog picdialog;
	private ExportXYDialog exportXYDialog; // 用于导出

	/**
	 * Supplied by the host; used by the screen-pick row and by onBack.
	 */
	private IaddPoint iAddPoint;
	private IMainActivity iMainActivity;

	public void setIaddPoint(IaddPoint iaddpoint) {
		iAddPoint = iaddpoint;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		view = inflater.inflate(R.layout.bs_fragment_gps_navigtion, container,
				false);
		// The listener must exist before initView, which attaches it to every row; in the reverse
		// order the rows would get null.
		initListener();

		initView();
		daohangzuobiao = activity.getString(R.string.daohangzuobiao);

		loadList = new ArrayList<Integer>();
		picdialog = new LeadPicDialog(activity);
		// Photos selected in the dialog are reflected by refreshing the list.
		picdialog.setISelectPicDate(new LeadPicDialog.ISelectPicDate() {

			@Override
			public void onSelectPic() {

				if (m_navigationAdapter != null) {
					m_navigationAdapter.notifyDataSetChanged();
				}
			}

		});
		exportXYDialog = new ExportXYDialog(activity);
		newPutLocatDialog = new PutNavigateDialog(activity);
		// index is the add result code, shown through ResultShow; the list is refreshed whatever
		// the code.
		newPutLocatDialog.setOnQuedingListeren(new PutNavigateDialog.OnQueding() {

			@Override
			public void queding(boolean isQueding, int index, GEOPOINT geopoint) {
				ResultShow(index);
				m_navigationAdapter.notifyDataSetChanged();
			}
		});

		return view;
	}

	private void initListener() {

		// One listener serves all rows and branches on the clicked view's id.
		rl_ClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int id = arg0.getId();
				if (id == R.id.rl_additembyentity) {// 按实体；
					IMap thisMap = RtsApp.getIMapFragmenty().getIMap();
					IVectorLayer[] selectlayer = thisMap.getSelectedLayer();
					// Adding from features needs exactly one selected layer; more or none only
					// shows a message.
					if (selectlayer.length > 1) {
						Toast.makeText(
								activity,
								activity.getString(R.string.dqydgxztcznxzygtcsdsj),
								1000).show();
					} else if (selectlayer.length < 1) {
						Toast.makeText(
								activity,
								activity.getString(R.string.dqmexzxbqxzygxb),
								1000).show();
					} else {
						long[] selectXbs = selectlayer[0].getSelectXbIds();
						// A layer with no selected features shows a message and stops.
						if (selectXbs.length < 1) {
							Toast.makeText(
									activity,
									activity.getString(R.string.dqmexzxbqxzygxb),
									1000).show();
							return;
						}
						for (int i = 0; i < selectXbs.length; i++) {
							// Each feature adds the center of its bounding rectangle, e.g. left
							// 10, right 30, bottom 0, top 20 gives the point (20, 10).
							dRECT XbdRECT = GeoConversion.GetXBBound(
									selectlayer[0].GetLayerPath(), selectXbs[i]);
							double avery = (XbdRECT.getBottom() + XbdRECT
									.getTop()) / 2;
							double averx = (XbdRECT.getLeft() + XbdRECT
									.getRight()) / 2;
							GEOPOINT planepoint = new GEOPOINT(averx, avery);
							// A result of -1 means the point was added, and the list is refreshed
							// just in that case; other codes only show their message.
							int ifadd = NavigationUtil.getInstance()
									.addNavigationPoint(null, planepoint, null,
											false);
							ResultShow(ifadd);
							if (ifadd == -1) {
								m_navigationAdapter.notifyDataSetChanged();
							}

						}
					}

				} else if (id == R.id.rl_additembycoor) { // 按坐标
					// newPutLocatDialog is made in onCreateView; its listener reports the add and
					// refreshes the list.
					if (newPutLocatDialog != null) {
						newPutLocatDialog.initDefault();// 代表第一次打开；
					}

					newPutLocatDialog.show();
				} else if (id == R.id.rl_additembychoose) { // 屏幕选点
					// Screen picking is handed to the host, and this fragment is left so the map
					// can be used.
					iAddPoint.onScreenAdd();
					iMainActivity.inAndOutOtherFragment(null, false);

				} else if (id == R.id.rl_additembyloadfile) { // 数据加载
					// Lets the user pick txt/xls files whose points are read in.
					additembyLoadFile();

				} else if (id == R.id.rl_export_coordinate) {
					// 导出用户输入的坐标
					if (NavigationUtil.getInstance().getNavigsNum() > 0)
						exportXYDialog.dialogShow();
					else
						Toast.makeText(activity,
								activity.getString(R.string.dqmydhd), 1000)
								.show();
				} else if (id == R.id.rl_additembyloadphoto) { // 加载照片
					picdialog.showDialog();
				} else if (id == R.id.tv_cleanPoints) {
					// Clearing asks for confirmation only when points exist; confirming clears
					// with flag false and refreshes the list.
					if (NavigationUtil.getInstance().getNavigsNum() > 0) {
						new AlertDialog.Builder(activity)
								.setTitle(R.string.xitongtishi)
								.setMessage(
										activity.getString(R.string.qdqkmdlb))
								.setCancelable(false)
								.setPositiveButton(R.string.queding,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												NavigationUtil.getInstance()
														.cleanAllPoints(false);
												m_navigationAdapter
														.notifyDataSetChanged();
											}
										}).setNegativeButton(R.string.quxiao, null)
								.show();
					} else {
						Toast.makeText(activity,
								activity.getString(R.string.dqmydhd), 1000)
								.show();
					}
				} else if (id == R.id.bt_dialog_back) {
					onBack();
				}

			}
		};
	}

	/**
	 * The fragment's own handler does nothing; all rows use rl_ClickListener.
	 */
	@Override
	public void onClick(View arg0) {
	}

	private void initView() {

		TextView tv_dialog_title = (TextView) view
				.findViewById(R.id.tv_dialog_title);
		tv_dialog_title.setText(R.string.daohangshezhi);

		bt_dialog_back = (Button) view.findViewById(R.id.bt_dialog_back);
		// The save button is hidden but still takes its space in the layout.
		view.findViewById(R.id.bt_dialog_save).setVisibility(View.INVISIBLE);

		lv_navigationListView = (ListView) view
				.findViewById(R.id.navigationPoints);

		rl_AddItemByEntity = (RelativeLayout) view
				.findViewById(R.id.rl_additembyentity);
		rl_AddItemByCoor = (RelativeLayout) view
				.findViewById(R.id.rl_additembycoor);
		rl_AddItemByChoose = (RelativeLayout) view
				.findViewById(R.id.rl_additembychoose);
		rl_additembyloadfile = (RelativeLayout) view
				.findViewById(R.id.rl_additembyloadfile);
		rl_additembyloadphoto = (RelativeLayout) view
				.findViewById(R.id.rl_additembyloadphoto);
		rl_export_coordinate = (Button) view
				.findViewById(R.id.rl_export_coordinate);

		tv_cleanAllPoints = (Button) view.findViewById(R.id.tv_cleanPoints);

		bt_dialog_back.setOnClickListener(rl_ClickListener);
		rl_AddItemByEntity.setOnClickListener(rl_ClickListener);
		rl_AddItemByCoor.setOnClickListener(rl_ClickListener);
		rl_AddItemByChoose.setOnClickListener(rl_ClickListener);
		rl_additembyloadfile.setOnClickListener(rl_ClickListener);
		rl_additembyloadphoto.setOnClickListener(rl_ClickListener);
		rl_export_coordinate.setOnClickListener(rl_ClickListener);
		tv_cleanAllPoints.setOnClickListener(rl_ClickListener);

		// The adapter is given the list returned by getNavigList and is refreshed through
		// notifyDataSetChanged after each change.
		List<NavigatClass> navaigation = NavigationUtil.getInstance()
				.getNavigList();
		m_navigationAdapter = new NavigationAdapter(activity, navaigation, 0,
				false);
		lv_navigationListView.setAdapter(m_navigationAdapter);

	}

	@Override
	public void setFragmentValue(Object object) {

	}

	@Override
	public Object getFragmentValue() {

		// No value is passed in or out of this fragment.
		return null;
	}

	/**
	 * Maps an add result to a message: -1 shows success, 600 and 601 show their own strings, and
	 * any other code shows nothing.
	 */
	public void ResultShow(int result) {
		switch (result) {
		case -1:
			Toast.makeText(activity, activity.getString(R.string.tianjiachenggong),
					1000).show();
			break;
		case 600:
			Toast.makeText(activity, activity.getString(R.string.dqmyxhqshcs),
					1000).show();
			break;
		case 601:
			Toast.makeText(activity, activity.getString(R.string.dqyjtjwgdhd),
					1000).show();
			break;
		}
	}

	@Override
	public void onBack() {
		// Leaves the fragment first; with points in the list the host is told through onOtherAdd,
		// otherwise cleanAllPoints(true) runs.
		iMainActivity.inAndOutOtherFragment(null, false);
		List<NavigatClass> navaigation = NavigationUtil.getInstance()
				.getNavigList();
		if (navaigation != null && navaigation.size() > 0) {
			iAddPoint.onOtherAdd();
		} else {
			NavigationUtil.getInstance().cleanAllPoints(true);
		}
	}

	public void updateAdapter() {
		m_navigationAdapter.notifyDataSetChanged();
	}

	/**
	 * Callbacks to the host: onScreenAdd when screen picking starts, onOtherAdd when leaving with
	 * points present.
	 */
	public interface IaddPoint {
		public void onScreenAdd();

		public void onOtherAdd();
	}

	@Override
	public void setIMapActivity(IMainActivity mainActivity) {
		iMainActivity = mainActivity;
	}

	/**
	 * Opens a file picker filtered to text and Excel files, starting in the navigation-coordinate
	 * export folder.
	 */
	private void additembyLoadFile() {
		ArrayList<String> list = new ArrayList<String>();
		// Both lower and upper case extensions are listed so either spelling matches.
		String stratLet = ".txt,.xls,.TXT,.XLS";
		String[] strsys = stratLet.split(",");
		for (int i = 0; i < strsys.length; i++) {
			list.add(strsys[i]);
		}
		// Created once and reused on later clicks.
		if (selectFilePathUtils == null) {
			selectFilePathUtils = new SelectFilePathUtils(activity);
		}
		String m_currentpath = PathFile.getExportPath() + daohangzuobiao;
		selectFilePathUtils.showDialog(
				activity.getString(R.string.tianjiashuju), list, m_currentpath, 1, 0);
		selectFilePathUtils
				.setOnClickFilePathListener(new SelectFilePathUtils.OnclickFilePathListener() {

					@Override
					public void onClickProject(String filepath) {

					}

					@Override
					public void onClickFilePath(List<HashMap<String, String>> list) {
						// Each selected file's map is read into points, and onBack runs after
						// every file, not once at the end.
						for (HashMap<String, String> map : list) {
							SetShiLiangFileUtils.getGEOPOINTList(map);
							onBack();
						}
					}
				});
	}
}
