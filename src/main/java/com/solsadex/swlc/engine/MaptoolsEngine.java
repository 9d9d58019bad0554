/*
 * Binds map tool buttons to a tool manager and to the map view's command manager. initTools files
 * each button in all_View under its ViewType and tool name, and attaches a click handler. Unless a
 * sketch is in progress, that handler switches the active tool, undoes or redoes, finishes the
 * sketch or runs a command. setToolsUsing and setToolsEnable split the registered general buttons
 * into the shared trueList and falseList and pass both to the tool manager. setBackgroud and
 * initViewBackgroud pick each button's background from backgroud_map, keyed by view id. At least
 * one general button must be registered before the using, enable or background methods run,
 * because the general map is read without a null check.
 */
package com.solsadex.swlc.engine;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.neonstatic.IMapView;
import com.example.neonstatic.editortools.IGeometryEditor;
import com.example.neonstatic.maptools.IToolManager;
import com.example.neonstatic.utils.ToolChangType;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.ViewType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 地图控件
 * 识别的是View（view的是自己本意思） 功能ID 是ToolName
 *
 */
public class MaptoolsEngine {

    private Context context;
    private IToolManager toolManager;
    /**
     * Scratch lists shared by setToolsUsing and setToolsEnable; both methods clear and refill them
     * on each call, so their contents are only meaningful until the next such call.
     */
    private List<String> trueList;
    private List<String> falseList;
    private TextView tv_selectPoint_title;//选中标注点的标题

    /**
     * Registered buttons: each ViewType maps to tool names, and each name maps to its view. Only
     * initTools fills this map.
     */
    private Map<ViewType, Map<String, View>> all_View;
    /**
     * Background resource ids per view id, each entry holding the three background keys written by
     * putBackgroud. This is the map handed to the constructor, so entries the caller puts there
     * are used too.
     */
    private Map<Integer, Map<ViewType, Integer>> backgroud_map;

    private IMapView m_mainMapV;


    /**
     * Leaves every field null; the other methods depend on the collections and collaborators set
     * by the four-argument constructor.
     */
    public MaptoolsEngine() {
        super();
    }

    /**
     * 初始化
     *
     * @param m_context  context
     */
    public MaptoolsEngine(Context m_context, IToolManager toolManager, IMapView m_mainMapV
            , Map<Integer, Map<ViewType, Integer>> backgroud_map) {
        this.context = m_context;
        all_View = new HashMap<>();
        trueList = new ArrayList<>();
        falseList = new ArrayList<>();
        this.toolManager = toolManager;
        this.m_mainMapV = m_mainMapV;
        this.backgroud_map = backgroud_map;
    }


    /**
     * @param Otype 功能类型
     * @param view  fgView
     *              给功能按钮添加点击事件，在点击事件中按功能类型切换使用的工具、撤销/恢复、结束勾绘或直接执行工具
     */
    public void initTools(final ViewType Otype, final String toolName, final View view) {
        // A tool name already registered under this type keeps its first view in the map. The view
        // passed now still gets the click listener below, so both views react to clicks.
        if (all_View.containsKey(Otype)) {
            Map<String, View> mHashMapButtonHashMap = all_View.get(Otype);
            if (!mHashMapButtonHashMap.containsKey(toolName)) {
                mHashMapButtonHashMap.put(toolName, view);
            }
        } else {
            Map<String, View> mHashMapButtonHashMap = new HashMap<>();
            mHashMapButtonHashMap.put(toolName, view);
            all_View.put(Otype, mHashMapButtonHashMap);
        }
        // A null view is still recorded under its name, so setBackgroud finds that name and stops
        // at its null-view check.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IGeometryEditor geoEditor = m_mainMapV.getGeoEditor();

                    // While the editor holds any collected points, every button only shows a short
                    // toast and does nothing else, so a sketch must be finished before tools
                    // change.
                    if (geoEditor != null && geoEditor.getLocalPointList().size() > 0) {
                        Toast.makeText(context, "\u5f53\u524d\u5904\u4e8e\u52fe\u7ed8\u72b6\u6001\uff0c\u8bf7\u5148\u7ed3\u675f\u52fe\u7ed8\uff0c\u518d\u8fdb\u884c\u529f\u80fd\u5207\u6362\uff01", Toast.LENGTH_SHORT).show();
                    } else if (Otype == ViewType.general) {
                        // A general button makes its own tool the only general tool in use;
                        // setToolsUsing marks every other registered general tool as not in use.
                        Map<ViewType, List<String>> toolNamesMap = new HashMap<>();
                        List<String> list = new ArrayList<>();
                        list.add(toolName);
                        toolNamesMap.put(Otype, list);
                        setToolsUsing(toolNamesMap);
                    } else if (Otype == ViewType.operateStack && geoEditor != null) {
                        // The tool name is compared with two fixed names; a name matching neither
                        // does nothing.
                        if (toolName.equals("\u64a4\u9500")) {
                            // operateStack buttons act only when a geometry editor exists.
                            geoEditor.Undo();

                        } else if (toolName.equals("\u6062\u590d")) {
                            geoEditor.Redo();
                        }
                    } else if (Otype == ViewType.finishSketch) {//结束勾绘
                        // The check reads the editor again, but the call uses the geoEditor taken
                        // at the start of the click.
                        if (m_mainMapV.getGeoEditor() != null) {
                            geoEditor.finishGeometry();
                        }
                    }else if (Otype==ViewType.clickView){ //直接工具
                        // clickView buttons bypass the tool manager and run through the map view's
                        // command manager.
                        clickForView(toolName);
                    }
                }
            });
        }
    }
    /**
     * 利用工具类，让工具发生作用
     */
    public void clickForView(final String tName) {
        // The command manager takes a list, so the single name is wrapped in a one-element list.
        List<String> list=new ArrayList<>();
        list.add(tName);
        m_mainMapV.getCommandManage().doClick(list);
    }

    /**
     * 设置工具是否使用
     */
    public void setToolsUsing(Map<ViewType, List<String>> toolNamesMap) {
        // A null or empty request leaves every tool unchanged.
        if (toolNamesMap == null || toolNamesMap.size() <= 0) {
            return;
        }
        Iterator<ViewType> it = toolNamesMap.keySet().iterator();
        while (it.hasNext()) {
            ViewType type = it.next();
            final List<String> toolNameList = toolNamesMap.get(type);// 一个界面的一个功能分类(功能界面集合)中对应的所有需要更改的工具(功能)
            // Entries under any ViewType other than general are ignored.
            if (type == ViewType.general) {// 漫游
                Iterator<String> toolsIt = all_View.get(ViewType.general).keySet().iterator();
                if (trueList != null) {
                    trueList.clear();
                    falseList.clear();
                }
                // Only registered general buttons are sorted, so requested names without a button
                // are dropped. Example: buttons A, B and C with request [B] give trueList [B] and
                // falseList [A, C].
                while (toolsIt.hasNext()) {
                    String localTools = toolsIt.next();
                    if (toolNameList.contains(localTools)) {
                        trueList.add(localTools);
                    } else {
                        falseList.add(localTools);
                    }
                }
                // The not-in-use names go to the tool manager before the requested ones.
                toolManager.setUsing(falseList, false);
                toolManager.setUsing(trueList, true);

            }
        }
    }

    /**
     * 设置工具是否可用
     */
    public void setToolsEnable(Map<ViewType, List<String>> toolNamesMap) {
        if (toolNamesMap == null || toolNamesMap.size() <= 0) {
            return;
        }
        Iterator<ViewType> it = toolNamesMap.keySet().iterator();
        while (it.hasNext()) {
            ViewType type = it.next();
            final List<String> toolNameList = toolNamesMap.get(type);// 一个界面的一个功能分类(功能界面集合)中对应的所有需要更改的工具(功能)
            if (type == ViewType.general) {// 漫游
                // Only general buttons are considered, matching setToolsUsing.
                Iterator<String> toolsIt = all_View.get(ViewType.general).keySet().iterator();
                if (trueList != null) {
                    trueList.clear();
                    falseList.clear();
                }
                while (toolsIt.hasNext()) {
                    String localTools = toolsIt.next();
                    if (toolNameList.contains(localTools)) {
                        trueList.add(localTools);
                    } else {
                        falseList.add(localTools);
                    }
                }
                // The order is the reverse of setToolsUsing: the requested tools are enabled first
                // and the rest disabled afterwards.
                toolManager.setEnable(trueList, true);
                toolManager.setEnable(falseList, false);

            }
        }
    }



    /**
     * 返回所有的功能界面（键）和控件地图（值）
     */
    public Map<ViewType, Map<String, View>> getAllObject() {
        return all_View;
    }

    /**
     * 控件现在背景添加到集合
     *
     * @param viewId              控件ID
     * @param unenablePictureId   不可用背景图片
     * @param enablepictureId     可用背景图片
     * @param usingpictureId      使用背景图片
     */
    public void putBackgroud(Integer viewId, Integer unenablePictureId, Integer enablepictureId, Integer usingpictureId) {
        // A fresh map replaces any earlier entry for the same view id; a null picture id falls
        // back to the launcher icon.
        Map<ViewType, Integer> map = new HashMap<>();
        if (unenablePictureId == null) {
            map.put(ViewType.unEnableBackgroud, R.drawable.ic_launcher);
        } else {
            map.put(ViewType.unEnableBackgroud, unenablePictureId);
        }
        if (enablepictureId == null) {
            map.put(ViewType.enableBackgroud, R.drawable.ic_launcher);
        } else {
            map.put(ViewType.enableBackgroud, enablepictureId);
        }
        if (usingpictureId == null) {
            map.put(ViewType.usingBackgroud, R.drawable.ic_launcher);
        } else {
            map.put(ViewType.usingBackgroud, usingpictureId);
        }
        backgroud_map.put(viewId, map);
    }


    /**
     * 初始化工具的可用集合和地图界面各控件的背景色
     */
    public void initViewBackgroud() {
        // Names come from both the tool manager and the command manager, so general and clickView
        // buttons are both covered. The command manager's names are appended to the lists the tool
        // manager returned.
        List<String> enable_falseList = toolManager.getEnableNames(false);// 所有不可用工具集合
        List<String> using_trueList = toolManager.getUsingNames(true);
        List<String> using_falseList = toolManager.getUsingNames(false);
        List<String> enable_trueList = toolManager.getEnableNames(true);
        enable_trueList.addAll(m_mainMapV.getCommandManage().getEnableNames(true));
        enable_falseList.addAll(m_mainMapV.getCommandManage().getEnableNames(false));
        using_trueList.addAll(m_mainMapV.getCommandManage().getUsingNames(true));
        using_falseList.addAll(m_mainMapV.getCommandManage().getUsingNames(false));
        // The Enable passes run before the Using passes. A tool that is both disabled and in use
        // first gets the unenable background, then the using background, which it keeps.
        for (String toolName : enable_trueList) {
            setBackgroud(toolName, ToolChangType.Enable, true);
        }
        for (String toolName : enable_falseList) {
            setBackgroud(toolName, ToolChangType.Enable, false);
        }
        for (String toolName : using_trueList) {
            setBackgroud(toolName, ToolChangType.Using, true);
        }
        for (String toolName : using_falseList) {
            setBackgroud(toolName, ToolChangType.Using, false);
        }
    }


    /**
     * 设置控件背景
     *
     * @param toolsName   工具名字
     * @param type        工具可用性类型Enable还是工具使用状态类型Using
     * @param value       true或false，对应可用/使用状态是否成立
     */
    public void setBackgroud(String toolsName, ToolChangType type, boolean value) {
        // Each call updates at most one view. The loop walks the ViewType keys in HashMap order,
        // skips types that don't hold the name, and stops at the final break after the first
        // match.
        Iterator<ViewType> it = getAllObject().keySet().iterator();
        // 找到第一个包含该工具的控件后即停止
        while (it.hasNext()) {
            ViewType viewType = it.next();
            Integer pictureId = null;

            if (viewType == ViewType.general) {
                Map<String, View> oneTypeMap = getAllObject().get(viewType);//获取漫游按钮集合
                if (!oneTypeMap.containsKey(toolsName)) {
                    continue;
                }
                View view = oneTypeMap.get(toolsName);//通过工具名字获得控件，还是刚开始创建的控件对象
                // A null view ends the search without changing anything.
                if (view == null) {
                    break;
                }
                // Using true shows the using background. Using false restores the enable
                // background only if the tool manager lists the tool as enabled; otherwise the
                // current background stays.
                if (type == ToolChangType.Using) {
                    // 不可用背景色
                    List<String> enable_trueList = toolManager.getEnableNames(true);
                    Map<ViewType, Integer> typeMap = backgroud_map.get(view.getId());
                    if (typeMap != null) {
                        if (value) {// 选中狀態（状态改变到使用状态）
                            pictureId = typeMap.get(ViewType.usingBackgroud);
                        } else {
                            if (enable_trueList.contains(toolsName)) {// 可用
                                pictureId = typeMap.get(ViewType.enableBackgroud);
                            }
                        }
                    } else {
                        // A view without an entry in backgroud_map falls back to the launcher
                        // icon, whatever the state.
                        pictureId = R.drawable.ic_launcher;
                    }
                    if (pictureId != null) {
                        view.setBackgroundResource(pictureId);
                    }

                } else if (type == ToolChangType.Enable) {
                    // 可用背景色
                    List<String> using_trueList = toolManager.getUsingNames(true);
                    Map<ViewType, Integer> typeMap = backgroud_map.get(view.getId());
                    if (typeMap != null) {
                        // An enabled tool that is already in use keeps its background and
                        // clickability unchanged. A disabled tool gets the unenable background and
                        // stops taking clicks, even if it is in use.
                        if (value) {// 可用
                            if (!using_trueList.contains(toolsName)) {
                                pictureId = typeMap.get(ViewType.enableBackgroud);
                                view.setClickable(true);
                            }
                        } else {// 不可用
                            pictureId = typeMap.get(ViewType.unEnableBackgroud);
                            view.setClickable(false);
                        }
                    } else {
                        pictureId = R.drawable.ic_launcher;
                    }
                    if (pictureId != null) {
                        view.setBackgroundResource(pictureId);
                    }
                } else {
                    continue;
                }
            } else if (viewType == ViewType.clickView) {
                Map<String, View> oneTypeMap = getAllObject().get(viewType);
                if (!oneTypeMap.containsKey(toolsName)) {
                    continue;
                }
                View view = oneTypeMap.get(toolsName);
                if (view == null) {
                    break;
                }
                if (type == ToolChangType.Using) {
                    // 不可用背景色
                    List<String> truelist = m_mainMapV.getCommandManage().getEnableNames(true);
                    Map<ViewType, Integer> typeMap = backgroud_map.get(view.getId());
                    if (typeMap != null) {

                        if (value) {// 选中狀態（状态改变到使用状态）
                            pictureId = typeMap.get(ViewType.usingBackgroud);
                        } else {
                            if (truelist != null && truelist.contains(toolsName)) {// 可用
                                pictureId = typeMap.get(ViewType.enableBackgroud);
                            }
                        }
                    } else {
                        pictureId = R.drawable.ic_launcher;
                    }
                    if (pictureId != null) {
                        view.setBackgroundResource(pictureId);
                    }
                } else if (type == ToolChangType.Enable) {
                    // 可用背景色
                    List<String> truelist = m_mainMapV.getCommandManage().getUsingNames(true);
                    // Enable changes leave a command that is currently in use alone. Otherwise the
                    // background follows value, and clickability is set to value.
                    if (!truelist.contains(toolsName)) {
                        // 可用或选中狀態（状态改变到可用状态）
                        Map<ViewType, Integer> typeMap = backgroud_map.get(view.getId());
                        if (typeMap != null) {
                            if (value) {// 可用
                                pictureId = typeMap.get(ViewType.enableBackgroud);
                            } else {
                                pictureId = typeMap.get(ViewType.unEnableBackgroud);// 不可用
                            }
                        } else {
                            pictureId = R.drawable.ic_launcher;
                        }
                        view.setBackgroundResource(pictureId);
                        view.setClickable(value);
                    }
                } else {
                    continue;
                }
            } else {
                continue;
            }
            // Reached only after a matching view was handled, so the remaining ViewType keys are
            // not searched.
            break;
        }

    }

    /**
     * 将默认漫游工具和导航设为使用中的工具
     */
    public void setSpanAndNavigat() {
        // 切换回工具为默认漫游工具
        Map<ViewType, List<String>> toolNamesMap = new HashMap<>();
        // Both fixed names become the only general tools in use; every other registered general
        // button is set not in use.
        List<String> list = new ArrayList<>();
        list.add("\u9ed8\u8ba4\u6f2b\u6e38\u5de5\u5177");
        list.add("\u5bfc\u822a");
        toolNamesMap.put(ViewType.general, list);
        setToolsUsing(toolNamesMap);
    }

    /**
     * 将默认漫游工具设为使用中的工具
     */
    public void setSpanTools() {
        // 切换回工具为默认漫游工具
        Map<ViewType, List<String>> toolNamesMap = new HashMap<>();
        // Same as setSpanAndNavigat but with only the first of its two fixed names, so the second
        // one, if it has a button, is set not in use here.
        List<String> list = new ArrayList<>();
        list.add("\u9ed8\u8ba4\u6f2b\u6e38\u5de5\u5177");
        toolNamesMap.put(ViewType.general, list);
        setToolsUsing(toolNamesMap);
    }
}
