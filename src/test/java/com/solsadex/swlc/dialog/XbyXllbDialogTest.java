/*
 * Uses the feature form from NationGpsTest.form to check the drop-down value list of the 项目名称
 * field. An empty entry is refused; a typed value is written into the field and kept in the list.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.solsadex.swlc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import static com.solsadex.swlc.dialog.NationGpsTest.form;
import static com.solsadex.swlc.dialog.DialogHost.valueOf;
import static org.junit.Assert.assertEquals;

/** A feature's form (see NationGpsTest.form): a field with an editable value list takes a typed value, which the list then offers. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class XbyXllbDialogTest {

	@Test
	public void listFieldTakesATypedValueThatIsOfferedAgain() throws Exception {
		View sheet = form("XbyXllbDialogTest");
		EditText project = valueOf(sheet, "项目名称");
		// Clicking the field's edit text opens its list dialog, which is found by lv_xl_content.
		project.performClick();
		Dialog list = DialogHost.showing(R.id.lv_xl_content);
		// nothing typed: refused
		list.findViewById(R.id.tv_xl_dialog_queding).performClick();
		assertEquals("请填写要输入的内容！", ShadowToast.getTextOfLatestToast());
		((EditText) list.findViewById(R.id.et_xialaliebiao)).setText("退耕还林一期");
		list.findViewById(R.id.tv_xl_dialog_queding).performClick();
		// Confirming copies the typed text into the form field.
		assertEquals("退耕还林一期", project.getText().toString());

		project.performClick();
		list = DialogHost.showing(R.id.lv_xl_content);
		// When reopened, the list holds exactly one entry, the value typed before.
		assertEquals(1, ((ListView) list.findViewById(R.id.lv_xl_content)).getAdapter().getCount());
	}
}
