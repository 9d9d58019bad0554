/*
 * Keeps toolbar button views grouped by ViewType and keyed by tool name, and mirrors a tool
 * manager's selected ("using") and enabled states onto their backgrounds. initTools registers
 * buttons. A click on a general button selects it alone through setToolsUsing, which splits all
 * registered general names into chosen and unchosen lists for the tool manager. putBackgroud
 * records three drawable ids per view id, and initViewBackgroud and setBackgroud apply them from
 * the manager's name lists. The other methods rely on the maps created by the two-argument
 * constructor.
 */
package com.solsadex.swlc.mediaplay;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.neonstatic.maptools.IToolManager;
import com.example.neonstatic.utils.ToolChangType;
import com.solsadex.swlc.R;
import com.solsadex.swlc.a.ViewType;
import com.solsadex.swlc.media.Shtcontents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public  class MaptoolsEngine {
	private IToolManager toolManager;
	/**
	 * The outer key is the button group and the inner key is the tool name. The first view
	 * registered under a name within a group is kept.
	 */
	private Map<ViewType,Map<String,View>> all_View;  //所有button集合 
	/**
	 * Scratch list reused by setToolsUsing and setToolsEnable and cleared at the start of each
	 * pass.
	 */
	private List<String> trueList;   //true集合
	private List<String> falseList;  //false集合
	private TextView tv_selectPoint_title;
	/**
	 * Maps a button's view id to its unEnableBackgroud, enableBackgroud and usingBackgroud
	 * drawable ids. The map comes from the caller and is filled by putBackgroud.
	 */
	private Map<Integer,Map<ViewType, Integer>> backgroud_map;  //键值对viewId为 唯一标志
	private Context context;

	/**
	 * Leaves every field null.
	 */
	public MaptoolsEngine(){
		
	}
	public MaptoolsEngine(IToolManager toolManager,Map<Integer,Map<ViewType, Integer>> backgroud_map){
		this.all_View = new HashMap<ViewType,Map<String,View>>();
		this.trueList = new ArrayList<String>();
		this.falseList = new ArrayList<String>();
		this.toolManager = toolManager;
		this.backgroud_map  = backgroud_map;
	}
	
	/**
	 * 绑定指定工具栏中按钮，根据传入的工具类型Otype
	 * @param Otype
	 * @param toolName
	 * @param view
	 */
	public void initTools(final ViewType Otype,final String toolName,View view){
		// If a name is already registered, its first view is kept, yet the view passed here still
		// gets the click listener below.
		if(all_View.containsKey(Otype)){
			Map<String, View> mHashMapButtonHashMap = all_View.get(Otype);
			if(!mHashMapButtonHashMap.containsKey(toolName)){
				mHashMapButtonHashMap.put(toolName, view);
			}
		}else{
			Map<String, View> mHashMapButtonHashMap =new HashMap<>();
			mHashMapButtonHashMap.put(toolName, view);
			all_View.put(Otype, mHashMapButtonHashMap);
		}
		//更换工具按钮背景
		if(view != null){
			// A null view is still registered under its name but gets no click handling.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Only general buttons react to a click; the operateStack and clickView
					// branches do nothing.
					if(Otype == ViewType.general){
						Map<ViewType, List<String>> toolNamesMap = new HashMap<ViewType, List<String>>();
						List<String> list = new ArrayList<String>();
						list.add(toolName);
						toolNamesMap.put(Otype, list);
						// Passing a single name selects that tool and deselects every other
						// registered general tool.
						setToolsUsing(toolNamesMap);  //改变选中状态 button背景
					}else if(Otype == ViewType.operateStack){
					}else if(Otype == ViewType.clickView){
					}
				}
			});
		}
	}
	
	
	
	
	/**
	 * 指定地图工具选中与否
	 * @param toolNamesMap
	 */
	public void setToolsUsing(Map<ViewType, List<String>> toolNamesMap){
		// A null or empty map changes nothing.
		if(toolNamesMap!=null&&toolNamesMap.size()>0){
			Set<ViewType> keys = toolNamesMap.keySet();
			Iterator<ViewType> it = keys.iterator();
			while (it.hasNext()) {
				ViewType oType = it.next();
				List<String> toolNameList = toolNamesMap.get(oType);
				if(oType == ViewType.general){  //general：获取常规工具按钮;set 选中状态
					// Requires general buttons to be registered through initTools before this
					// runs.
					Set<String> keys_tools = all_View.get(ViewType.general).keySet();
					Iterator<String> toolsIt = keys_tools.iterator();
					// Both lists are created together in the constructor, so checking one covers
					// both.
					if(trueList!=null){
						trueList.clear();
						falseList.clear();
					}
					while (toolsIt.hasNext()) {
						String localTools = toolsIt.next();
						// Example: with general names {A, B, C} registered and toolNameList [B],
						// trueList becomes [B] and falseList [A, C]. Requested names that are not
						// registered are dropped.
						if(toolNameList.contains(localTools)){
							trueList.add(localTools);
						}else{
							falseList.add(localTools);
						}
					}
					toolManager.setUsing(falseList, false);  //工具启用和未启用 false
					toolManager.setUsing(trueList, true);    //工具启用和未启用 true
				}else if(oType == ViewType.operateStack){
					
				}else if(oType == ViewType.finishSketch){
					
				}
				
			}
		}
		
	}
	
	
	/**
	 * 指定地图工具可用与否
	 * @param toolNamesMap
	 */
	public void setToolsEnable(Map<ViewType, List<String>> toolNamesMap){

		// Same partition as setToolsUsing, but it sets enabled state and sends the true list
		// before the false list.
		if(toolNamesMap!=null&&toolNamesMap.size()>0){
			Set<ViewType> keys = toolNamesMap.keySet();
			Iterator<ViewType> it = keys.iterator();
			while (it.hasNext()) {
				ViewType oType = it.next();
				List<String> toolNameList = toolNamesMap.get(oType);
				if(oType == ViewType.general){  //general：获取常规工具按钮; set 可用状态
					// Enable state is computed over the general buttons, so that type must be
					// registered first.
					Set<String> keys_tools = all_View.get(ViewType.general).keySet();
					Iterator<String> toolsIt = keys_tools.iterator();
					if(trueList!=null){
						trueList.clear();
						falseList.clear();
					}
					while (toolsIt.hasNext()) {
						String localTools = toolsIt.next();
						if(toolNameList.contains(localTools)){
							trueList.add(localTools);
						}else{
							falseList.add(localTools);
						}
					}
					toolManager.setEnable(trueList, true);
					toolManager.setEnable(falseList, false);
				}else if(oType == ViewType.operateStack){
					
				}else if(oType == ViewType.finishSketch){
					
				}
			}
		}
	
	}

	/**
	 * @return the all_View
	 * 菜单集合
	 */
	public Map<ViewType, Map<String, View>> getAllObject() {
		// Returns the live map, so changes a caller makes are seen by setBackgroud.
		return all_View;
	}
	
	/**
	 * 
	 * @param viewId
	 * @param unenablePictureId
	 * @param enablepictureId
	 * @param usingpictureId
	 * 初始化view背景图片
	 */
	public void putBackgroud(Integer viewId,Integer unenablePictureId,Integer enablepictureId,Integer usingpictureId){
		// A missing id falls back to ic_launcher. For example, putBackgroud(id, null, x, y) stores
		// ic_launcher as the disabled image.
		Map<ViewType, Integer> map = new HashMap<>();
		if(unenablePictureId == null)
			map.put(ViewType.unEnableBackgroud, R.drawable.ic_launcher);
		else
			map.put(ViewType.unEnableBackgroud, unenablePictureId);
		
		if(enablepictureId == null)
			map.put(ViewType.enableBackgroud, R.drawable.ic_launcher);
		else
			map.put(ViewType.enableBackgroud, enablepictureId);
		
		if(usingpictureId == null)
			map.put(ViewType.usingBackgroud, R.drawable.ic_launcher);
		else
			map.put(ViewType.usingBackgroud, usingpictureId);
		
		// Replaces any earlier entry for the same id. The key must equal the button's
		// View.getId(), because setBackgroud looks it up that way.
		backgroud_map.put(viewId, map);
	}
	
	/**
	 * 遍历工具集合，并判断是否选中，并更换工具背景图片
	 */
	public void initViewBackgroud(){  
		
		// All four lists are fetched before any background changes.
		List<String> enable_falseList = toolManager.getEnableNames(false);
		List<String> using_trueList = toolManager.getUsingNames(true);
		List<String> using_falseList = toolManager.getUsingNames(false);
		List<String> enable_trueList = toolManager.getEnableNames(true);
		
		// Enable passes run before using passes, so a button ends up in one of three states. A
		// selected button ends with its using image. An enabled but unselected button ends with
		// its enable image. A disabled button keeps the unEnable image, because the later using
		// pass leaves its picture null.
		for (String string : enable_trueList) {
			setBackgroud(string, ToolChangType.Enable, true);
		}
		
		for (String string : enable_falseList) {
			setBackgroud(string, ToolChangType.Enable, false);
		}
		
		for (String string : using_trueList) {
			setBackgroud(string, ToolChangType.Using, true);
		}
		
		for (String string : using_falseList) {
			setBackgroud(string, ToolChangType.Using, false);
		}
		
	}
	
	/**
	 * 更改工具按钮背景图片
	 * @param toolsName
	 * @param type
	 * @param ischeck
	 */
	public void setBackgroud(String toolsName,ToolChangType type,boolean ischeck){
		
		// Handles the first general or clickView group that contains the name; the break at the
		// end stops the loop. If a name is in both groups, HashMap iteration order decides which
		// one is updated.
		Map<ViewType, Map<String, View>> allObject = getAllObject();
		Set<ViewType> keys_otype = allObject.keySet();
		for (ViewType oType : keys_otype) {
			if(oType == ViewType.general){
				Map<String, View> oneTypeMap = getAllObject().get(oType);
				if(!oneTypeMap.containsKey(toolsName)){
					continue;
				}
				View view = oneTypeMap.get(toolsName);
				if(view != null){
					if(type == ToolChangType.Using){ // 选中状态
						// Decides whether an unselected button shows its enable image.
						List<String> enable_trueList = toolManager.getEnableNames(true);
						Integer pictureId=null;
						Map<ViewType, Integer> typeMap = backgroud_map.get(view.getId());
						if(typeMap!=null){
							if(ischeck){
								pictureId = typeMap.get(ViewType.usingBackgroud); //启用中背景
							}else{
								// An unselected and disabled tool leaves pictureId null, so its
								// current background stays.
								if(enable_trueList.contains(toolsName)){  //可用背景
									pictureId = typeMap.get(ViewType.enableBackgroud);
								}
							}
						}else{
							// A view with no putBackgroud entry gets ic_launcher.
							pictureId = R.drawable.ic_launcher;
						}
						// The view is cast to ImageButton here, so buttons registered under
						// general must be ImageButtons.
						if(pictureId !=null){
							((ImageButton)view).setBackgroundResource(pictureId);
						}
						
					}else if(type == ToolChangType.Enable){
						List<String> using_trueList = toolManager.getUsingNames(true);
						Integer pictureId=null;
						Map<ViewType, Integer> typeMap = backgroud_map.get(view.getId());
						if(typeMap!=null){
							if(ischeck){
								// A tool that is enabled and currently selected is skipped, so its
								// using image and clickable state stay unchanged.
								if(!using_trueList.contains(toolsName)){
									pictureId = typeMap.get(ViewType.enableBackgroud);
									view.setClickable(true);
								}
							}else{
								// A disabled tool shows its unEnable image and stops taking
								// clicks.
								pictureId = typeMap.get(ViewType.unEnableBackgroud);
								view.setClickable(false);
							}
						}else{
							pictureId = R.drawable.ic_launcher;
						}
						if(pictureId !=null){
							((ImageButton)view).setBackgroundResource(pictureId);
						}
					}else{
						continue;
					}
				}
			}else if(oType == ViewType.clickView){
				Map<String, View> oneTypeMap = getAllObject().get(oType);
				if(!oneTypeMap.containsKey(toolsName)){
					continue;
				}
				View view = oneTypeMap.get(toolsName);
				if(view != null){
					if(type == ToolChangType.Using){
						Integer pictureId=null;
						Map<ViewType, Integer> typeMap = backgroud_map.get(view.getId());
						if(pictureId !=null){
							((ImageButton)view).setBackgroundResource(pictureId);
						}
					}else if(type == ToolChangType.Enable){
						// Unlike the general branch, clickView buttons take the picture and
						// clickable state straight from ischeck, whatever is selected.
						Integer pictureId =null;
						Map<ViewType, Integer> typeMap = backgroud_map.get(view.getId());
						if(typeMap!=null){
							if(ischeck){
								pictureId = typeMap.get(ViewType.enableBackgroud);
							}else{
								pictureId = typeMap.get(ViewType.unEnableBackgroud);
							}
						}else{
							pictureId = R.drawable.ic_launcher;
						}
						((ImageButton)view).setBackgroundResource(pictureId);
						((ImageButton)view).setClickable(ischeck);
					}else{
						continue;
					}
				}
			}else{
				continue;
			}
			// Reached after a group containing the name has been handled. Groups without the name
			// continue to the next one.
			break;
		}
	
		
	}
	
	/**
	 * 将漫游工具设为选中状态
	 */
	public void setSpan(){
		// Selects the span tool and deselects every other general tool.
		Map<ViewType, List<String>> toolNamesMap = new HashMap<>();
		List<String> list = new ArrayList<>();
		list.add(Shtcontents.sht_tn_span);
		toolNamesMap.put(ViewType.general, list);
		setToolsUsing(toolNamesMap);  //改变选中状态 button背景
	}
	
	
	/**
	 * Works the same way as setSpan, but selects the add-text tool.
	 */
	public void setAddText(){
		Map<ViewType, List<String>> toolNamesMap = new HashMap<>();
		List<String> list = new ArrayList<>();
		list.add(Shtcontents.sht_tn_addText);
		toolNamesMap.put(ViewType.general, list);
		setToolsUsing(toolNamesMap);  //改变选中状态 button背景
	}
	

}
