/*
 * Creates a survey table through SurveyTabManageDialog in a project made by DialogHost, then reads
 * the saved .tab file back through HelloNeon. The manage dialog lists tables, and its new button
 * opens a table dialog. The table dialog's import button opens a field dialog. Each confirm closes
 * one level, so the field lands in the table and the table lands in the list and on disk.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.neonstatic.HelloNeon;
import com.example.neonstatic.TabFieldInfo;
import com.example.neonstatic.TabHeadInfo;
import com.solsadex.swlc.R;
import com.solsadex.swlc.Start;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.utils.PathFile;
import com.zhy.autolayout.AutoLayoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Settings → survey tables: a new table with one field is made and listed. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SurveyTabManageDialogTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void newSurveyTableWithAField() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		DialogHost.project(activity, "forest", "Ellipse=CGCS2000Ellip;Coordinate=Coor_BLDMS");
		SurveyTabManageDialog manage = new SurveyTabManageDialog(activity);
		manage.showDialog();
		Dialog tables = DialogHost.showing(R.id.lv_surveyTabManage);
		Start.settle(100);
		// 全选 is said beside the select-all tick box, here and in a table's dialog
		assertTrue(MainScreens.readable((TextView) ((ViewGroup) tables.findViewById(R.id.rl_selectTotal_surveyTabManage)).getChildAt(1)));
		ListView list = tables.findViewById(R.id.lv_surveyTabManage);
		// The new project has no tables yet, so the list starts empty.
		assertEquals(0, list.getAdapter().getCount());

		tables.findViewById(R.id.btn_new_surveyTabManage).performClick();
		Dialog table = DialogHost.showing(R.id.edt_name_surveyTab);
		Start.settle(100);
		assertTrue(MainScreens.readable((TextView) ((ViewGroup) table.findViewById(R.id.rl_selectTotal_surveyTab)).getChildAt(1)));
		// a table without fields is not saved
		table.findViewById(R.id.tv_filed_sure).performClick();
		assertEquals(activity.getString(R.string.sz_dcbgxj_dcbgbnwk), ShadowToast.getTextOfLatestToast());

		((EditText) table.findViewById(R.id.edt_name_surveyTab)).setText("样地调查");
		table.findViewById(R.id.btn_import_surveyTab).performClick();
		Dialog field = DialogHost.showing(R.id.edt_name_tabInfo);
		assertTrue(MainScreens.showsWord(field.findViewById(R.id.rl_typeEditor_tabInfo).getBackground()));
		((EditText) field.findViewById(R.id.edt_name_tabInfo)).setText("SZ");
		((EditText) field.findViewById(R.id.edt_showName_tabInfo)).setText("树种");
		((EditText) field.findViewById(R.id.edt_length_tabInfo)).setText("20");
		// The field dialog and the table dialog share the id tv_filed_sure, so each is clicked
		// through its own dialog: first the field is kept, then the table is saved.
		field.findViewById(R.id.tv_filed_sure).performClick();
		table.findViewById(R.id.tv_filed_sure).performClick();

		assertEquals(1, list.getAdapter().getCount());
		// a table's row says 编辑 (the same picture as a field's row)
		assertTrue(MainScreens.showsWord(list.getAdapter().getView(0, null, list).findViewById(R.id.rl_editor_itemTab).getBackground()));
		// The table is stored under the table storage path as its typed name plus .tab, and
		// GetTabInfo returns its fields.
		TabFieldInfo[] fields = HelloNeon.GetTabInfo(PathFile.getTabStoragePath() + "样地调查.tab", new TabHeadInfo());
		assertEquals(1, fields.length);
		assertEquals("SZ", fields[0].strFieldName);
		assertEquals("树种", fields[0].strFieldMS);
		// The width typed as the text 20 is read back as the number 20.
		assertEquals(20, fields[0].nFieldWidth);
	}
}
