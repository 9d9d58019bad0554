/*
 * Walks the settings screen to survey table management, creates a table and adds a field whose
 * code list is filled in. Confirming the table writes a .idt file named after the table under the
 * table storage path, and the tests read it back. One test types entries through a helper; the
 * other uses the list editor's add dialog with a name containing a space.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.MainActivity;
import com.solsadex.swlc.activity.MainScreens;
import com.solsadex.swlc.utils.PathFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Settings → survey tables → a field's code list: entries added in the list editor go to the table's .idt. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class IdtEditorDialogTest {

	/**
	 * Opens the field dialog from the table dialog's import button and fills the field name, shown
	 * name and a length of 20. The list tag is left to the caller.
	 */
	private static Dialog newField(Dialog table, String name, String shown) {
		table.findViewById(R.id.btn_import_surveyTab).performClick();
		Dialog field = DialogHost.showing(R.id.edt_name_tabInfo);
		((EditText) field.findViewById(R.id.edt_name_tabInfo)).setText(name);
		((EditText) field.findViewById(R.id.edt_showName_tabInfo)).setText(shown);
		((EditText) field.findViewById(R.id.edt_length_tabInfo)).setText("20");
		return field;
	}

	@Test
	public void codeListEntriesAreSavedBesideTheTable() throws Exception {
		// Each test starts the activity under its own name.
		MainActivity activity = MainScreens.start("IdtEditorDialogTest");
		MainScreens.showMap(activity);
		activity.findViewById(R.id.iv_setting).performClick();
		MainScreens.settle();
		View settings = MainScreens.tab(activity, "iv_setting").getView();
		settings.findViewById(R.id.rl_surveyTabManage).performClick();
		MainScreens.settle();
		// The table list dialog is found through the list it shows, then a new table is begun from
		// it.
		Dialog tables = DialogHost.showing(R.id.lv_surveyTabManage);
		tables.findViewById(R.id.btn_new_surveyTabManage).performClick();
		Dialog table = DialogHost.showing(R.id.edt_name_surveyTab);
		((EditText) table.findViewById(R.id.edt_name_surveyTab)).setText("样地调查");
		Dialog field = newField(table, "SZ", "树种");

		// the list editor needs the list's name first
		field.findViewById(R.id.rl_typeEditor_tabInfo).performClick();
		// With the list tag still empty, the editor does not open and a toast asks for it.
		assertEquals(activity.getString(R.string.qxtxlbx), ShadowToast.getTextOfLatestToast());
		((EditText) field.findViewById(R.id.edt_listTag_tabInfo)).setText("SZ");
		DialogHost.typeOptions(field, "01 马尾松", "02 杉木");
		// Confirming the table is what writes the .idt file read below.
		table.findViewById(R.id.tv_filed_sure).performClick();

		String idt = new String(Files.readAllBytes(new File(PathFile.getTabStoragePath() + "样地调查.idt").toPath()),
				StandardCharsets.UTF_8);
		assertTrue(idt, idt.contains("01 马尾松") && idt.contains("02 杉木"));
	}

	@Test
	public void anEntryNameWithASpaceIsSavedWhole() throws Exception {
		MainActivity activity = MainScreens.start("IdtEditorDialogTest-space");
		MainScreens.showMap(activity);
		activity.findViewById(R.id.iv_setting).performClick();
		MainScreens.settle();
		MainScreens.tab(activity, "iv_setting").getView().findViewById(R.id.rl_surveyTabManage).performClick();
		MainScreens.settle();
		DialogHost.showing(R.id.lv_surveyTabManage).findViewById(R.id.btn_new_surveyTabManage).performClick();
		Dialog table = DialogHost.showing(R.id.edt_name_surveyTab);
		((EditText) table.findViewById(R.id.edt_name_surveyTab)).setText("林分调查");
		Dialog field = newField(table, "QY", "起源");
		((EditText) field.findViewById(R.id.edt_listTag_tabInfo)).setText("QY");

		// the entry added is selected in the editor, its code and name filled back in; its name keeps its second word
		field.findViewById(R.id.rl_typeEditor_tabInfo).performClick();
		// With the tag set, the editor opens, and its add button opens a second dialog for one
		// code and name.
		Dialog editor = DialogHost.showing(R.id.lv_listInfo_idtEditor);
		editor.findViewById(R.id.tv_add_sub_idtEditor).performClick();
		Dialog add = DialogHost.showing(R.id.edt_code_idtEditor);
		((EditText) add.findViewById(R.id.edt_code_idtEditor)).setText("11");
		((EditText) add.findViewById(R.id.edt_name_idtEditor)).setText("人工林 植苗");
		add.findViewById(R.id.tv_filed_sure).performClick();
		// After adding, the new entry is selected in the editor and its whole name, inner space
		// included, is filled back into the name field.
		assertEquals("人工林 植苗", ((EditText) editor.findViewById(R.id.edt_name_idtEditor)).getText().toString());
		// The editor, field and table are confirmed in turn; the file is written from the table.
		editor.findViewById(R.id.tv_filed_sure).performClick();
		field.findViewById(R.id.tv_filed_sure).performClick();
		table.findViewById(R.id.tv_filed_sure).performClick();

		String idt = new String(Files.readAllBytes(new File(PathFile.getTabStoragePath() + "林分调查.idt").toPath()),
				StandardCharsets.UTF_8);
		// The saved line is the code, a space, then the whole name, so the name's own space stays
		// inside the entry.
		assertTrue(idt, idt.contains("11 人工林 植苗"));
	}
}
