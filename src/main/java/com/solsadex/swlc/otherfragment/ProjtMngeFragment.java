/*
 * Shows a dialog for managing projects: it shows the current project's details and lists the other
 * projects that a bound FileSearchService finds. The search sends each result to the handler built
 * in the constructor as a what==1 message that carries an rmp path. The handler adds that project
 * to the shared list and re-sorts it newest first. showDiaslog must run first: initview wires the
 * views, builds the list and adapter and binds the service, and init then fills in the current
 * project. Closing the dialog with the back button, the open action or the system back key unbinds
 * the service, so the next showDiaslog binds it again and starts a new search.
 */
package com.solsadex.swlc.otherfragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.a.IMainActivity;
import com.solsadex.swlc.a.RtsApp;
import com.solsadex.swlc.adapter.ProjeManagetAdapter;
import com.solsadex.swlc.dialog.CreateGcDialog;
import com.solsadex.swlc.dialog.ProjectInfoDialog;
import com.solsadex.swlc.engine.Project;
import com.solsadex.swlc.selectfilepath.utils.SelectFilePathUtils;
import com.solsadex.swlc.utils.DpUtil;
import com.solsadex.swlc.utils.FastClickUtils;
import com.solsadex.swlc.utils.ProjectUtils;
import com.solsadex.swlc.utils.PromUtil;
import com.solsadex.swlc.utils.Utils;
import com.solsadex.swlc.wxposition.FileSearchService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 工程管理
 */
public class ProjtMngeFragment implements View.OnClickListener {
    // 当前的工程
    private Project currPro;
    private FastClickUtils fastClickUtils;
    /**
     * Stays null until onServiceConnected runs, so the open-data button and the folder picker's
     * callback need the binding to have finished.
     */
    private FileSearchService.Mybinder myBinder;
    private IMainActivity iMainActivity;
    private List<Integer> loadList;
    /**
     * One list instance that the handler, the dialog callbacks and the adapter all share; each
     * change is followed by notifyDataSetChanged so the ListView redraws from it.
     */
    private List<Project> projects;
    private ProjeManagetAdapter adapter;
    private RelativeLayout rl_current_project;
    private CreateGcDialog createGcDialog;
    private ProjectInfoDialog projectInfoDialog;
    // 当前工程信息

    private Dialog dialog;
    private Context context;
    private Activity activity;
    private int width;
    private int height;
    private TextView tv_current_proName;
    private TextView tv_current_author;
    private TextView tv_current_coordT;
    private TextView tv_current_time;
    private TextView tv_rmpPath;
    private TextView tv_dialog_title;
    private Button bt_dialog_back;
    private Button bt_dialog_save;
    private Button bt_opendata;
    private ListView lv_project;
    /**
     * Holds the folder last picked in the folder picker, which is passed to reStartSearch.
     */
    private String selectSearchPath = "";
    private SelectFilePathUtils selectFilePathUtils;

    /**
     * Must be called before the user confirms a project in the info dialog, because that callback
     * calls iopenProject without a null check.
     */
    public void setIopenProject(IopenProject iopenProject) {
        this.iopenProject = iopenProject;
    }

    /**
     * 打开工程接口
     */
    public interface IopenProject {
        // 选中工程
        void openProject(String rmpPath);
    }

    private IopenProject iopenProject;

    public ProjtMngeFragment(Context context) {
        this.context = context;
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        this.activity = (Activity) context;
        // Screen size is read once, so the dialog size set in showDiaslog follows the screen size
        // at construction time.
        width = DpUtil.getScreenWidth(context);
        height = DpUtil.getScreenHeight(context);
        // A Handler made with the no-arg constructor attaches to the Looper of the constructing
        // thread, so this object must be built on a thread with a Looper, such as the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        String cunchurmpPath = com.solsadex.swlc.utils.Utils.GetRmpPath(activity);
                        String rmpPath = msg.obj.toString();
                        // A result matching the currently open project is skipped because init
                        // already shows that project in the header area above the list.
                        if (!cunchurmpPath.equals(rmpPath)) {
                            Project project = ProjectUtils.getProjectByRmp(rmpPath);
                            if (project != null) {
                                // A project whose display path contains this fixed segment is
                                // loaded but not listed; it still triggers the sort and refresh
                                // below.
                                if (!project.getShowRmpPath().contains("\u5916\u7f6e\u5361/")) {
                                    projects.add(project);
                                }
                                if (projects.size() > 1) {
                                    // Compares the create-date strings with their order reversed:
                                    // for lhs "b" and rhs "a", "a".compareTo("b") is negative, so
                                    // "b" sorts first. This is lexicographic order, so it matches
                                    // time order only if the date strings sort as text.
                                    Collections.sort(projects, new Comparator<Project>() {
                                        @Override
                                        public int compare(Project lhs, Project rhs) {
                                            String ftime = lhs.getCreateData();
                                            String stime = rhs.getCreateData();
                                            //按时间降序排序
                                            return stime.compareTo(ftime);
                                        }
                                    });
                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // Runs for every what==1 message, including skipped or unresolved paths,
                        // so the loading indicator closes after each result.
                        PromUtil.dismissLodingDialog();
                        break;
                }
            }
        };
        fastClickUtils = new FastClickUtils();
        gongchenglujing = context.getString(R.string.gongchenglujing);
    }

    // 开启Dialog
    public void showDiaslog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bs_activity_set_project_manage);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager m = dialogWindow.getWindowManager();
        m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Sizes the window from the stored screen size; for example, 1080 x 1920 gives a 972 x
        // 1824 window.
        p.height = (int) (height * 0.95); // 高度设置为屏幕的0.95
        p.width = (int) (width * 0.9); // 宽度设置为屏幕的0.9
        p.alpha = 0.9f;
        dialogWindow.setAttributes(p);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Touching outside does not close the dialog; the system back key still cancels it, and
        // the listener below then unbinds the service.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                closeConnect();
            }
        });
        dialog.show();
        // initview must come before init, because init writes into the TextViews that initview
        // looks up.
        initview();
        init();

    }

    // init数据处理
    private void init() {
        // 数据
        String rmpPath = com.solsadex.swlc.utils.Utils.GetRmpPath(activity);
        // Can be null; the header fields then keep their layout defaults.
        currPro = ProjectUtils.getProjectByRmp(rmpPath);
        if (currPro != null) {
            tv_current_proName.setText(currPro.getProjectName() + "." + currPro.getRmpName());
            tv_current_author.setText(currPro.getCreatePeople());
            tv_current_coordT.setText(currPro.getSysCoorName());
            tv_current_time.setText(currPro.getCreateData());
            tv_rmpPath.setText(currPro.getShowRmpPath());
        }
    }

    // init舒徐控件
    private void initview() {
        tv_current_proName = (TextView) dialog.findViewById(R.id.tv_current_proName);
        tv_current_author = (TextView) dialog.findViewById(R.id.tv_current_author);
        tv_current_coordT = (TextView) dialog.findViewById(R.id.tv_current_coordT);
        tv_current_time = (TextView) dialog.findViewById(R.id.tv_current_time);
        tv_rmpPath = (TextView) dialog.findViewById(R.id.tv_rmpPath);
        tv_dialog_title = (TextView) dialog.findViewById(R.id.tv_dialog_title);
        bt_dialog_back = (Button) dialog.findViewById(R.id.bt_dialog_back);
        bt_dialog_save = (Button) dialog.findViewById(R.id.bt_dialog_save);
        tv_dialog_title.setText(R.string.gongchengguanli);
        bt_opendata = (Button) dialog.findViewById(R.id.bt_opendata);
        createGcDialog = new CreateGcDialog(activity);
        bt_dialog_back.setOnClickListener(this);
        bt_dialog_save.setOnClickListener(this);
        bt_opendata.setOnClickListener(this);
        lv_project = (ListView) dialog.findViewById(R.id.lv_project);
        rl_current_project = (RelativeLayout) dialog.findViewById(R.id.rl_current_project);
        projectInfoDialog = new ProjectInfoDialog(activity);
        projectInfoDialog.setIQueding(new ProjectInfoDialog.IQueding() {
            @Override
            public void queding(final String rmpPath) {
                // Reuses the back-button path so the dialog closes and the service unbinds before
                // the caller opens the chosen project.
                onClick(bt_dialog_back);
                iopenProject.openProject(rmpPath);
            }

            @Override
            public void delete(String genPath, int position) {
                // Deletes the file at genPath and removes the same row by position, so position
                // must index projects in the order the adapter shows it.
                Utils.deleteFile(genPath);
                projects.remove(position);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        //创建新的工程
        createGcDialog.setIQueding(new CreateGcDialog.IQueding() {
            @Override
            public void queding(final String rmpPath) {
                Project newProject = ProjectUtils.getProjectByRmp(rmpPath);
                // The insertion index only decides the order while the list stays below two
                // entries; with two or more, the sort below reorders by create date.
                if(projects.size()>0 ){
                    projects.add(1, newProject);
                } else {
                    projects.add(0, newProject);
                }
                if (projects.size() > 1) {
                    Collections.sort(projects, new Comparator<Project>() {
                        @Override
                        public int compare(Project lhs, Project rhs) {
                            String ftime = lhs.getCreateData();
                            String stime = rhs.getCreateData();
                            //按时间降序排序
                            return stime.compareTo(ftime);
                        }
                    });
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setTitle(R.string.tishi)
                        .setMessage(context.getString(R.string.sfdkdqxjgc))
                        .setPositiveButton(R.string.shi, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 确定按钮响应事件
                                RtsApp.getIMapFragmenty().switchXiangmu(rmpPath);
                                dissMissDialog();
                            }
                        }).setNegativeButton(R.string.fou, null).create();
                alertDialog.show();

            }
        });
        // Both lists and the adapter are recreated on every showDiaslog, so each opening starts
        // with an empty list that the new search fills.
        projects = new ArrayList<Project>();
        loadList = new ArrayList<Integer>();
        adapter = new ProjeManagetAdapter(activity, projects, projectInfoDialog);
        lv_project.setAdapter(adapter);
        // Binds only when no connection is held; onServiceConnected stores the binder and starts a
        // search with an empty path, reporting results to the handler.
        connectToService(new Intent(context, FileSearchService.class));
        rl_current_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast-click check on this key blocks repeated taps from opening the info
                // dialog more than once; position 0 is passed with the current project.
                if (!fastClickUtils.isFastClick("rl_current_project")) {
                    projectInfoDialog.dialogShow(currPro, 0);
                }
            }
        });
    }

    private void orderProjects(List<Project> projects) {
        Project currentPro = null;
        int currentposi = 0;
        if (projects.size() > 0) {
            for (int i = 0; i < projects.size(); i++) {
                Project pro = projects.get(i);
                if (pro.isCurrentPro()) {
                    currentPro = pro;
                    currentposi = i;
                    break;
                }
            }
            projects.remove(currentposi);
            projects.set(0, currentPro);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_dialog_back) {
            dissMissDialog();
        } else if (id == R.id.bt_dialog_save) {
            if(!fastClickUtils.isFastClick("bt_dialog_save")){
                createGcDialog.dialogShow();
            }
        } else if (id == R.id.bt_opendata) {
            // Stops the running search before the folder picker opens; this needs myBinder, which
            // is set only after the service has connected.
            myBinder.breakSearch();
            openData();
        }
    }

    /**
     * 消失Dialog
     */
    private void dissMissDialog() {
        dialog.dismiss();
        closeConnect();
    }


    private ServiceConnection serviceConnection;
    private Handler handler;
    private String gongchenglujing;

    /**
     * 连接服务
     *
     * @param intent
     */
    private void connectToService(Intent intent) {
        // A null connection means nothing is bound, which keeps bind and unbind calls in pairs.
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceDisconnected(ComponentName name) {
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    myBinder = (FileSearchService.Mybinder) service;
                    myBinder.startSearch(handler, "");
                }
            };
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 断开Service
     */
    public void closeConnect() {
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
            // Clearing the field lets the next connectToService bind again and lets a second
            // closeConnect pass without a second unbindService.
            serviceConnection = null;
        }
    }

    /**
     * 打开文件夹
     */
    private void openData() {
        ArrayList<String> list = new ArrayList<>();
        // The picker starts at the folder named by the gongchenglujing string resource, which is
        // also its only entry in the path list.
        list.add(gongchenglujing);
        if (selectFilePathUtils == null) {
            selectFilePathUtils = new SelectFilePathUtils(activity);
        }
        selectFilePathUtils.showDialog(gongchenglujing, list, "", 1, 1);
        selectFilePathUtils.setOnClickFilePathListener(new SelectFilePathUtils.OnclickFilePathListener() {
            @Override
            public void onClickProject(String selectProjectPath) {
                selectSearchPath = selectProjectPath;
                if (projects != null) {
                    // Clears the list before restarting, so only results from the newly picked
                    // folder reach the handler and the list.
                    projects.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                myBinder.reStartSearch(selectSearchPath);
            }

            @Override
            public void onClickFilePath(List<HashMap<String, String>> filePath_list) {

            }
        });
    }

    public boolean isShowDialog() {
        // Returns false before showDiaslog has ever run, because the dialog is only created there.
        if (dialog != null) {
            return dialog.isShowing();
        } else {
            return false;
        }
    }


}
