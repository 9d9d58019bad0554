/*
 * Shows a dialog for editing a layer model, which is a list of CreateLayerModle entries, and saves
 * that list as an XML file. dialogShow builds the dialog through BaseDialog and splits the given
 * layers into two lists by isF2x. It binds each list to its own adapter and wires the two add
 * buttons to append entries built from the spinners and the name field. The two lists live for the
 * life of this object and are cleared on every show, so the adapters, the add handlers and the
 * confirm handler all work on the same list objects. Confirm writes the f2x entries and then the
 * jxt entries to the XML file and calls IQueding; dialogShow must run before dissMissDialog,
 * because it is what creates the dialog.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solsadex.swlc.R;
import com.solsadex.swlc.adapter.CreateF2xAdapter;
import com.solsadex.swlc.adapter.CreateJxtAdapter;
import com.solsadex.swlc.engine.CreateLayerModle;
import com.solsadex.swlc.spinner.NiceSpinner;
import com.solsadex.swlc.spinner.SpinnerWindow;
import com.solsadex.swlc.utils.PathFile;
import com.solsadex.swlc.utils.XmlUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LayerModelDialog {
	private EditText et_layerName;
	private EditText et_layerModelName;
	private NiceSpinner sp_select_mbPath;
	private NiceSpinner sp_select_mbType;
	
	private NiceSpinner sp_selectJxt_mbPath;
	private Button btn_addF2xMb;
	private Button btn_addJxtMb;
	private ListView lv_f2x;
	private ListView lv_jxt;

	private TextView tv_layer_close;
	private TextView tv_layer_queding;
	private CreateF2xAdapter f2xAdapter;
	private CreateJxtAdapter jxtAdapter;
	/**
	 * These are the adapters' backing lists: the handlers change them in place and then call
	 * notifyDataSetChanged so the ListViews redraw.
	 */
	private List<CreateLayerModle> f2xList;
	private List<CreateLayerModle> jxtList;
	
	private Context context;
	private Dialog dialog;
	private DisplayMetrics dm;
	private int screenheight;
	private int screenwidth;
	private BaseDialog baseDialog;
	/**
	 * Called only after the XML file is written; the call has no null check, so it must be set
	 * through setIQueding before the user confirms.
	 */
	private IQueding iQueding;
	public interface IQueding{
		void queding();
	}
	public void setIQueding(IQueding iQueding){
		this.iQueding=iQueding;
	}
	
	
	public LayerModelDialog(Context context){
		this.context=context;
		baseDialog=new BaseDialog(context);
		dm=context.getResources().getDisplayMetrics();
		screenheight=dm.heightPixels;
		screenwidth=dm.widthPixels;
		
		f2xList=new ArrayList<CreateLayerModle>();
		jxtList=new ArrayList<CreateLayerModle>();
	}
	
	
	public void dialogShow(List<CreateLayerModle> layerList, String layerModelName){
		// The height is 90% of the screen height read in the constructor, for example 1920 px
		// gives 1728; the width wraps the content.
		dialog=baseDialog.getDialog(R.layout.bs_dialog_layer_model, LayoutParams.WRAP_CONTENT, (int)(screenheight*0.9));
		tv_layer_close=(TextView) dialog.findViewById(R.id.tv_layer_close);
		tv_layer_queding=(TextView) dialog.findViewById(R.id.tv_layer_queding);
		lv_f2x=(ListView) dialog.findViewById(R.id.lv_f2x);
		sp_select_mbType=(NiceSpinner) dialog.findViewById(R.id.sp_select_mbType);
		sp_select_mbPath=(NiceSpinner) dialog.findViewById(R.id.sp_select_mbPath);
		et_layerName=(EditText) dialog.findViewById(R.id.et_layerName);
		btn_addF2xMb=(Button) dialog.findViewById(R.id.btn_addF2xMb);
		et_layerModelName=(EditText) dialog.findViewById(R.id.et_layerModelName);
		
		// Clearing removes entries left from an earlier show, so a reopened dialog lists only what
		// layerList supplies.
		if (f2xList!=null) {
			f2xList.clear();
		}
		
		if (jxtList!=null) {
			jxtList.clear();
		}
		
		// A given name is filled in and locked, so confirm always writes that model's file; with
		// null the field stays as the layout has it.
		if (layerModelName!=null) {
			et_layerModelName.setText(layerModelName);
			et_layerModelName.setEnabled(false);
		}

		// Entries are added by reference, not copied, so the caller's objects end up in these
		// lists.
		if (layerList!=null&&layerList.size()>0) {
			for (CreateLayerModle layer:layerList) {
				if (layer.isF2x()) {
					f2xList.add(layer);
				}else{
					jxtList.add(layer);
				}
			}
		}
	
		lv_jxt=(ListView) dialog.findViewById(R.id.lv_jxt);
		sp_selectJxt_mbPath=(NiceSpinner) dialog.findViewById(R.id.sp_selectJxt_mbPath);
		btn_addJxtMb=(Button) dialog.findViewById(R.id.btn_addJxtMb);
		
		f2xAdapter=new CreateF2xAdapter(context, f2xList);
		lv_f2x.setAdapter(f2xAdapter);
		
		jxtAdapter=new CreateJxtAdapter(context, jxtList);
		lv_jxt.setAdapter(jxtAdapter);
		
		String[] string=new String[]{context.getString(R.string.diantuceng),
				context.getString(R.string.xiantuceng),context.getString(R.string.miantuceng)};
		SpinnerWindow.show(context,sp_select_mbType , string);
		List<String> tabNamelist=PathFile.getTabNameLsit();
		SpinnerWindow.show(context,sp_select_mbPath, tabNamelist);
		
		btn_addF2xMb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The spinner text is matched against the three resource strings, giving 3, 2 or
				// 1; any other text, such as no selection, keeps -1 and the entry is still added
				// with that type.
				int fxType = -1;
				String curTypeStr=sp_select_mbType.getText().toString();
				
				if (curTypeStr.equals(context.getString(R.string.diantuceng))) {
					fxType=3;
				}else if (curTypeStr.equals(context.getString(R.string.xiantuceng))) {
					fxType=2;
				}else if (curTypeStr.equals(context.getString(R.string.miantuceng))) {
					fxType=1;
				}else{
					fxType = -1;
				}
				
				// The path is the storage path and the selected name joined with no separator;
				// String.valueOf turns a null storage path into "null".
				String sourPath=new StringBuilder(String.valueOf(PathFile.getTabStoragePath())).append(sp_select_mbPath.getText().toString()).toString();
				String f2xName="";
				if (et_layerName.getText()!=null) {
					f2xName=et_layerName.getText().toString();
				}
				
				// Names are compared only against the existing f2x entries; a match shows a toast
				// and adds nothing, so an empty name can be added once but not twice.
				if (f2xList.size()>0) {
					for (CreateLayerModle item:f2xList) {
						if (item.getLocalSourceName().equals(f2xName)) {
							Toast.makeText(context, context.getString(R.string.sz_tcgl_yjjzgxtmcdtcl), 3).show();
							return;
						}
					}
				}
				
				CreateLayerModle item=new CreateLayerModle();
				item.setF2x(true);
				item.setLayerType(fxType);
				item.setSourcePath(sourPath);
				item.setLocalSourceName(f2xName);
				f2xList.add(item);
				f2xAdapter.notifyDataSetChanged();
			}
		});
		
		// With no names available the spinner gets no options, yet the add button below still
		// appends an entry built from the spinner's current text.
		List<String> jxtBmList=PathFile.getJxtNameLsit();
		if(jxtBmList!=null&&jxtBmList.size()>0){
			SpinnerWindow.show(context, sp_selectJxt_mbPath, jxtBmList);
		}
		
		// Unlike the f2x button there is no duplicate check, and the joined path is stored as both
		// the source path and the local source path.
		btn_addJxtMb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String sourPath=new StringBuilder(String.valueOf(PathFile.getTabStoragePath())).append(sp_selectJxt_mbPath.getText().toString()).toString();
				CreateLayerModle item=new CreateLayerModle();
				item.setF2x(false);
				item.setSourcePath(sourPath);
				item.setLocalSourcePath(sourPath);
				jxtList.add(item);
				jxtAdapter.notifyDataSetChanged();
			}
		});
		
		tv_layer_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dissMissDialog();
			}
		});
		
		tv_layer_queding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm does nothing when the model name is empty. Otherwise it writes the listed
				// layers to <name>.xml under the model storage path (replacing it) and, if that
				// succeeds, calls iQueding, then closes the dialog. iQueding must have been set first.
				if (!et_layerModelName.getText().toString().equals("")) {
					String filename=new StringBuilder(et_layerModelName.getText().toString()).append(".xml").toString();
					File f=new File(new StringBuilder(String.valueOf(PathFile.getLayerModelStoragePath())).append(filename).toString());
					// The file lists the f2x entries first and the jxt entries after them, each
					// group in list order.
					List<CreateLayerModle> models=new ArrayList<CreateLayerModle>(f2xList);
					models.addAll(jxtList);
					try {
						// On an IOException the stack trace is printed and the handler returns, so
						// the dialog stays open and IQueding is not called.
						XmlUtils.createXmlByModles(f.getPath(), models);
					} catch (IOException e) {
						e.printStackTrace();
						return;
					}
					iQueding.queding();
					dissMissDialog();
				}
			}
		});
	
	}
	
	/**
	 * dialog is only assigned in dialogShow, so calling this first throws a NullPointerException.
	 */
	public void dissMissDialog(){
		dialog.dismiss();
	}
	
}
