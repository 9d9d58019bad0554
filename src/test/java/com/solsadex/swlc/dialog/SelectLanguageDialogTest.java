/*
 * Checks the language dialog. With language 1 stored, its label names Chinese, and closing it
 * keeps Locale.CHINA and starts nothing. The English button switches the stored locale, clears the
 * rmp path and starts FirstActivity.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.activity.FirstActivity;
import com.solsadex.swlc.gjh.utils.LocalManageUtil;
import com.solsadex.swlc.utils.Utils;
import com.zhy.autolayout.AutoLayoutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Settings → system → language: closing changes nothing; English is kept and the app starts again. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SelectLanguageDialogTest {

	@Test
	public void englishIsChosenAndTheAppRestarts() throws Exception {
		AutoLayoutActivity activity = DialogHost.start();
		DialogHost.project(activity, "forest", "Ellipse=CGCS2000Ellip;Coordinate=Coor_BLDMS");
		// Stores language 1 first so the dialog opens on a known choice, which the label check and
		// the Locale.CHINA check below expect.
		LocalManageUtil.saveSelectLanguage(activity, 1);
		SelectLanguageDialog select = new SelectLanguageDialog(activity);
		select.dialogShow();
		Dialog language = DialogHost.showing(R.id.btn_en);
		assertEquals(activity.getString(R.string.language_select, activity.getString(R.string.language_cn)),
				((TextView) language.findViewById(R.id.tv_user_select)).getText().toString());

		// closing leaves the language as it was
		language.findViewById(R.id.tv_shiti_close).performClick();
		assertFalse(language.isShowing());
		assertEquals(Locale.CHINA, LocalManageUtil.getSetLanguageLocale(activity));
		// No activity started means closing did not restart the app.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// After the dialog is shown again, the English button is clicked through the Dialog
		// reference fetched before.
		select.dialogShow();
		language.findViewById(R.id.btn_en).performClick();
		assertEquals(Locale.ENGLISH, LocalManageUtil.getSetLanguageLocale(activity));
		// The stored rmp path is cleared to an empty string, and FirstActivity is the next
		// activity started.
		assertEquals("", Utils.GetRmpPath(activity));
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals(FirstActivity.class.getName(), restart.getComponent().getClassName());
	}
}
