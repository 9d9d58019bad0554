/*
 * Draws a block of "label:value" text lines onto a Canvas, taking the labels in order from
 * setting_list and looking up each value in dataMap under its label. The block is built from the
 * bottom up. The last row sits at baseline height, and each row above it is one textHeight higher.
 * An entry goes at x = textPadLeft, or at x = rightWidth when it is the second of two entries
 * sharing a row. Each list size from 1 to 9 has its own hand-written layout. Within a size, the
 * layout depends on whether the list holds the R.string.pzxx_miaoshu label, whether the measured
 * value is longer than 26 characters, and whether the first label equals R.string.pzxx_mingcheng.
 */
package com.solsadex.swlc.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.solsadex.swlc.R;
import com.solsadex.swlc.a.RtsApp;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Has no fields, so setText keeps no state between calls and one instance can serve any number of
 * them.
 */
public class SetSelectPhotoTextUtils {
	/**
	 * Paints label:value lines onto canvas with mPaintText and returns the same canvas object.
	 * Each line is built as label + ":" + dataMap.get(label). A label missing from dataMap gives a
	 * null value, which Java string concatenation renders as the text "null". Every baseline is
	 * height minus a whole multiple of textHeight, so the bottom row is always at height and the
	 * block grows upward. For example, with height 500 and textHeight 30, a four-row layout uses
	 * baselines 410, 440, 470 and 500.
	 */
	public Canvas setText(Canvas canvas, Paint mPaintText,
			HashMap<String, String> dataMap, ArrayList<String> setting_list,
			int textPadLeft, int height, int rightWidth, int textHeight) {
		// The label count picks the layout, and each case reads setting_list by fixed index. There
		// is no default branch, so an empty list, or one with ten or more labels, returns the
		// canvas with nothing drawn.
		switch (setting_list.size()) {
		case 1: {
			// For one label the test is String.contains on the label text itself, so any label
			// whose text includes the R.string.pzxx_miaoshu string qualifies, not only an exact
			// match. The resource string is fetched through RtsApp.getContextObject() on every
			// call.
			if (setting_list.get(0).contains(
					RtsApp.getContextObject().getString(R.string.pzxx_miaoshu))) {
				// The value is read once so its length can choose between one row and two. A null
				// value fails the check below and is drawn unsplit.
				String miaoshu = dataMap.get(setting_list.get(0));
				// A value longer than 26 characters is split over two rows. A 30-character value
				// puts characters 0 to 25 after the label on the row at height - textHeight, and
				// the remaining 4 characters on the row at height. A value of exactly 26
				// characters stays on one row.
				if (miaoshu != null && miaoshu.length() > 26) {
					// The split counts UTF-16 chars, not drawn width, so how wide the first part
					// appears depends on the glyphs in it.
					String miaoshu1 = miaoshu.substring(0, 26);
					String miaoshu2 = miaoshu.substring(26, miaoshu.length());
					canvas.drawText(
							setting_list.get(0) + ":" + miaoshu1,
							textPadLeft,
							height - textHeight,
							mPaintText);
					// The continuation row is indented by four spaces and has no label. It takes
					// the bottom baseline, which is why the label row above moves up by one
					// textHeight.
					canvas.drawText("    " + miaoshu2, textPadLeft, height,
							mPaintText);
				} else {
					// A short or null value gets one row at the bottom baseline.
					canvas.drawText(
							setting_list.get(0) + ":"
									+ dataMap.get(setting_list.get(0)),
							textPadLeft,
							height,
							mPaintText);
				}
			} else {
				// A label without the R.string.pzxx_miaoshu text gets one row at height,
				// left-aligned at textPadLeft.
				canvas.drawText(
						setting_list.get(0) + ":"
								+ dataMap.get(setting_list.get(0)),
						textPadLeft,
						height,
						mPaintText);
			}

			break;
		}
		case 2: {
			// From two labels up, setting_list.contains compares whole labels with equals, so this
			// branch runs when any label exactly equals the R.string.pzxx_miaoshu string. The
			// value that is measured and possibly split is always the one at index 1, the last
			// label, because the bottom rows are kept for the last label.
			if (setting_list.contains(RtsApp.getContextObject().getString(
					R.string.pzxx_miaoshu))) {
				// The last label's value decides whether the layout needs the extra continuation
				// row.
				String miaoshu = dataMap.get(setting_list.get(1));
				if (miaoshu != null && miaoshu.length() > 26) {
					String miaoshu1 = miaoshu.substring(0, 26);
					String miaoshu2 = miaoshu.substring(26, miaoshu.length());
					// Long value, three rows: index 0 at height - 2*textHeight, the first 26
					// characters of the split value at height - textHeight, and the remainder at
					// height.
					canvas.drawText(
							setting_list.get(0) + ":"
									+ dataMap.get(setting_list.get(0)),
							textPadLeft,
							height - textHeight * 2,
							mPaintText);
					canvas.drawText(
							setting_list.get(1) + ":" + miaoshu1,
							textPadLeft,
							height - textHeight,
							mPaintText);
					canvas.drawText("    " + miaoshu2, textPadLeft, height,
							mPaintText);
				} else {
					// Short value, two rows: index 0 on the upper row and the last label alone on
					// the bottom row, both at textPadLeft.
					canvas.drawText(
							setting_list.get(0) + ":"
									+ dataMap.get(setting_list.get(0)),
							textPadLeft,
							height - textHeight,
							mPaintText);
					canvas.drawText(
							setting_list.get(1) + ":"
									+ dataMap.get(setting_list.get(1)),
							textPadLeft,
							height,
							mPaintText);
				}
			} else {
				// With no R.string.pzxx_miaoshu label, a first label equal to
				// R.string.pzxx_mingcheng gets a full row of its own, here the upper row, with
				// index 1 below it.
				if (setting_list.get(0).equals(
						RtsApp.getContextObject().getString(
								R.string.pzxx_mingcheng))) {
					canvas.drawText(
							setting_list.get(0) + ":"
									+ dataMap.get(setting_list.get(0)),
							textPadLeft,
							height - textHeight,
							mPaintText);
					canvas.drawText(setting_list.get(1) + ":"
							+ dataMap.get(setting_list.get(1)), textPadLeft,
							height, mPaintText);
				} else {
					// Otherwise both labels share the bottom row, index 0 at textPadLeft and index
					// 1 at rightWidth. If the first entry's drawn text is wider than rightWidth -
					// textPadLeft, the two overlap.
					canvas.drawText(
							setting_list.get(0) + ":"
									+ dataMap.get(setting_list.get(0)),
							textPadLeft,
							height,
							mPaintText);
					canvas.drawText(setting_list.get(1) + ":"
							+ dataMap.get(setting_list.get(1)), rightWidth, height,
							mPaintText);
				}
			}

			break;
		}
		case 3: {
			// Three labels make the same three-way choice as two, now measuring index 2. With a
			// long value, the layout takes four rows when index 0 is the R.string.pzxx_mingcheng
			// label and three rows otherwise.
			if (setting_list.contains(RtsApp.getContextObject().getString(
					R.string.pzxx_miaoshu))) {
				// Index 2 is the last label, so its value is the only one that can be split here.
				String miaoshu = dataMap.get(setting_list.get(2));
				if (miaoshu != null && miaoshu.length() > 26) {
					String miaoshu1 = miaoshu.substring(0, 26);
					String miaoshu2 = miaoshu.substring(26, miaoshu.length());
					// Long value with R.string.pzxx_mingcheng first: indices 0 and 1 each take
					// their own left-aligned row, at height - 3*textHeight and height -
					// 2*textHeight, above the two rows of the split value. With height 300 and
					// textHeight 20, the baselines are 240, 260, 280 and 300.
					if (setting_list.get(0).equals(
							RtsApp.getContextObject().getString(
									R.string.pzxx_mingcheng))) {
						canvas.drawText(
								setting_list.get(0) + ":"
										+ dataMap.get(setting_list.get(0)),
								textPadLeft,
								height - textHeight * 3,
								mPaintText);
						canvas.drawText(
								setting_list.get(1) + ":"
										+ dataMap.get(setting_list.get(1)),
								textPadLeft,
								height - textHeight * 2,
								mPaintText);
						canvas.drawText(
								setting_list.get(2) + ":" + miaoshu1,
								textPadLeft,
								height - textHeight,
								mPaintText);
						canvas.drawText("    " + miaoshu2, textPadLeft, height,
								mPaintText);
					} else {
						// Long value otherwise: indices 0 and 1 share the row at height -
						// 2*textHeight, left and right, above the two split rows.
						canvas.drawText(
								setting_list.get(0) + ":"
										+ dataMap.get(setting_list.get(0)),
								textPadLeft,
								height - textHeight * 2,
								mPaintText);
						canvas.drawText(
								setting_list.get(1) + ":"
										+ dataMap.get(setting_list.get(1)),
								rightWidth,
								height - textHeight * 2,
								mPaintText);
						canvas.drawText(
								setting_list.get(2) + ":" + miaoshu1,
								textPadLeft,
								height - textHeight,
								mPaintText);
						canvas.drawText("    " + miaoshu2, textPadLeft, height,
								mPaintText);
					}
				} else {
					// Short value with R.string.pzxx_mingcheng first: each of the three labels
					// gets its own left-aligned row, from height - 2*textHeight down to height.
					if (setting_list.get(0).equals(
							RtsApp.getContextObject().getString(
									R.string.pzxx_mingcheng))) {
						canvas.drawText(
								setting_list.get(0) + ":"
										+ dataMap.get(setting_list.get(0)),
								textPadLeft,
								height - textHeight * 2,
								mPaintText);
						canvas.drawText(
								setting_list.get(1) + ":"
										+ dataMap.get(setting_list.get(1)),
								textPadLeft,
								height - textHeight,
								mPaintText);
						canvas.drawText(
								setting_list.get(2) + ":"
										+ dataMap.get(setting_list.get(2)),
								textPadLeft,
								height,
								mPaintText);
					} else {
						// Short value otherwise: indices 0 and 1 share the upper row, and index 2
						// is alone on the bottom row.
						canvas.drawText(
								setting_list.get(0) + ":"
										+ dataMap.get(setting_list.get(0)),
								textPadLeft,
								height - textHeight,
								mPaintText);
						canvas.drawText(
								setting_list.get(1) + ":"
										+ dataMap.get(setting_list.get(1)),
								rightWidth,
								height - textHeight,
								mPaintText);
						canvas.drawText(
								setting_list.get(2) + ":"
										+ dataMap.get(setting_list.get(2)),
								textPadLeft,
								height,
								mPaintText);
					}
				}
			} else {
				// No R.string.pzxx_miaoshu label: a leading R.string.pzxx_mingcheng label sits
				// alone on the upper row, and indices 1 and 2 share the bottom row.
				if (setting_list.get(0).equals(
						RtsApp.getContextObject().getString(
								R.string.pzxx_mingcheng))) {
					canvas.drawText(
							setting_list.get(0) + ":"
									+ dataMap.get(setting_list.get(0)),
							textPadLeft,
							height - textHeight,
							mPaintText);
					canvas.drawText(setting_list.get(1) + ":"
							+ dataMap.get(setting_list.get(1)), textPadLeft,
							height, mPaintText);
					canvas.drawText(setting_list.get(2) + ":"
							+ dataMap.get(setting_list.get(2)), rightWidth, height,
							mPaintText);
				} else {
					// Neither label: indices 0 and 1 share the upper row and index 2 is alone at
					// the bottom, the same positions as the short-value layout above.
					canvas.drawText(
							setting_list.get(0) + ":"
									+ dataMap.get(setting_list.get(0)),
							textPadLeft,
							height - textHeight,
							mPaintText);
					canvas.drawText(
							setting_list.get(1) + ":"
									+ dataMap.get(setting_list.get(1)),
							rightWidth,
							height - textHeight,
							mPaintText);
					canvas.drawText(
							setting_list.get(2) + ":"
									+ dataMap.get(setting_list.get(2)),
							textPadLeft,
							height,
							mPaintText);
				}
			}

			break;
		}
		case 4: {
			// From four labels on, the layouts follow one pattern. A leading
			// R.string.pzxx_mingcheng label takes a row alone. The other labels fill rows two at a
			// time; "pair 1/2" below means index 1 at textPadLeft and index 2 at rightWidth on the
			// same baseline. A label left over from the pairing sits alone at textPadLeft. When
			// R.string.pzxx_miaoshu is present, the last label always has a row to itself, or two
			// rows when split.
			if (setting_list.contains(RtsApp.getContextObject().getString(
					R.string.pzxx_miaoshu))) {
				// Index 3's value is the one measured, because the split rows are kept for the
				// last label.
				String miaoshu = dataMap.get(setting_list.get(3));
				if (miaoshu != null && miaoshu.length() > 26) {
					String miaoshu1 = miaoshu.substring(0, 26);
					String miaoshu2 = miaoshu.substring(26, miaoshu.length());
					// Long value with R.string.pzxx_mingcheng first, four rows: index 0 alone at
					// height - 3*textHeight, pair 1/2 at height - 2*textHeight, then the split
					// value of index 3. With height 400 and textHeight 25, the baselines are 325,
					// 350, 375 and 400.
					if (setting_list.get(0).equals(
							RtsApp.getContextObject().getString(
									R.string.pzxx_mingcheng))) {
						canvas.drawText(setting_list.get(0) + ":"
								+ dataMap.get(setting_list.get(0)),
								textPadLeft,
								height - textHeight * 3, mPaintText);
						canvas.drawText(setting_list.get(1) + ":"
								+ dataMap.get(setting_list.get(1)),
								textPadLeft,
								height - textHeight * 2, mPaintText);
						canvas.drawText(setting_list.get(2) + ":"
								+ dataMap.get(setting_list.get(2)),
								rightWidth,
								height - textHeight * 2, mPaintText);
						canvas.drawText(setting_list.get(3) + ":" + miaoshu1,
								textPadLeft,
								height - textHeight, mPaintText);
						canvas.drawText("    " + miaoshu2, textPadLeft, height,
								mPaintText);
					} else {
						// Long value otherwise, four rows: pair 0/1 at height - 3*textHeight,
						// index 2 alone at height - 2*textHeight, then the two split rows.
						canvas.drawText(setting_list.get(0) + ":"
								+ dataMap.get(setting_list.get(0)),
								textPadLeft,
								height - textHeight * 3, mPaintText);
						canvas.drawText(setting_list.get(1) + ":"
								+ dataMap.get(setting_list.get(1)),
								rightWidth,
								height - textHeight * 3, mPaintText);
						canvas.drawText(setting_list.get(2) + ":"
								+ dataMap.get(setting_list.get(2)),
								textPadLeft,
								height - textHeight * 2, mPaintText);
						canvas.drawText(setting_list.get(3) + ":" + miaoshu1,
								textPadLeft,
								height - textHeight, mPaintText);
						canvas.drawText("    " + miaoshu2, textPadLeft, height,
								mPaintText);
					}
				} else {
					// Short value with R.string.pzxx_mingcheng first, three rows: index 0 alone,
					// pair 1/2, and index 3 alone at height.
					if (setting_list.get(0).equals(
							RtsApp.getContextObject().getString(
									R.string.pzxx_mingcheng))) {
						canvas.drawText(setting_list.get(0) + ":"
								+ dataMap.get(setting_list.get(0)),
								textPadLeft,
								height - textHeight * 2, mPaintText);
						canvas.drawText(setting_list.get(1) + ":"
								+ dataMap.get(setting_list.get(1)),
								textPadLeft,
								height - textHeight, mPaintText);
						canvas.drawText(setting_list.get(2) + ":"
								+ dataMap.get(setting_list.get(2)),
								rightWidth,
								height - textHeight, mPaintText);
						canvas.drawText(setting_list.get(3) + ":"
								+ dataMap.get(setting_list.get(3)),
								textPadLeft,
								height, mPaintText);
					} else {
						// Short value otherwise, three rows: pair 0/1 at the top, then index 2 and
						// index 3 each alone on the two lower rows.
						canvas.drawText(setting_list.get(0) + ":"
								+ dataMap.get(setting_list.get(0)),
								textPadLeft,
								height - textHeight * 2, mPaintText);
						canvas.drawText(setting_list.get(1) + ":"
								+ dataMap.get(setting_list.get(1)),
								rightWidth,
								height - textHeight * 2, mPaintText);
						canvas.drawText(setting_list.get(2) + ":"
								+ dataMap.get(setting_list.get(2)),
								textPadLeft,
								height - textHeight, mPaintText);
						canvas.drawText(setting_list.get(3) + ":"
								+ dataMap.get(setting_list.get(3)),
								textPadLeft,
								height, mPaintText);
					}
				}
			} else {
				// No R.string.pzxx_miaoshu label, R.string.pzxx_mingcheng first: the same
				// three-row positions as the matching short-value layout above.
				if (setting_list.get(0).equals(
						RtsApp.getContextObject().getString(
								R.string.pzxx_mingcheng))) {
					canvas.drawText(setting_list.get(0) + ":"
							+ dataMap.get(setting_list.get(0)), textPadLeft,
							height - textHeight * 2, mPaintText);
					canvas.drawText(setting_list.get(1) + ":"
							+ dataMap.get(setting_list.get(1)), textPadLeft,
							height - textHeight, mPaintText);
					canvas.drawText(setting_list.get(2) + ":"
							+ dataMap.get(setting_list.get(2)), rightWidth, height
							- textHeight, mPaintText);
					canvas.drawText(setting_list.get(3) + ":"
							+ dataMap.get(setting_list.get(3)), textPadLeft,height, mPaintText);
				} else {
					// Neither label: two full pairs, 0/1 at height - textHeight and 2/3 at height,
					// so four labels fit in two rows.
					canvas.drawText(setting_list.get(0) + ":"
							+ dataMap.get(setting_list.get(0)), textPadLeft,
							height - textHeight, mPaintText);
					canvas.drawText(setting_list.get(1) + ":"
							+ dataMap.get(setting_list.get(1)), rightWidth, height
							- textHeight, mPaintText);
					canvas.drawText(setting_list.get(2) + ":"
							+ dataMap.get(setting_list.get(2)), textPadLeft,
							height, mPaintText);
					canvas.drawText(setting_list.get(3) + ":"
							+ dataMap.get(setting_list.get(3)), rightWidth, height,
							mPaintText);
				}
			}

			break;
		}
		case 5: {
			// Five labels measure index 4. Depending on the branch, the layout uses five rows
			// (long value with R.string.pzxx_mingcheng first), four, or three.
			if (setting_list.contains(RtsApp.getContextObject().getString(
					R.string.pzxx_miaoshu))) {
				String miaoshu = dataMap.get(setting_list.get(4));
				if (miaoshu != null && miaoshu.length() > 26) {
					String miaoshu1 = miaoshu.substring(0, 26);
					String miaoshu2 = miaoshu.substring(26, miaoshu.length());
					// Long value with R.string.pzxx_mingcheng first, five rows: index 0 alone at
					// height - 4*textHeight, pair 1/2, index 3 alone, then the split value of
					// index 4.
					if (setting_list.get(0).equals(
							RtsApp.getContextObject().getString(
									R.string.pzxx_mingcheng))) {
						canvas.drawText(setting_list.get(0) + ":"
								+ dataMap.get(setting_list.get(0)),
								textPadLeft,
								height - textHeight * 4, mPaintText);
						canvas.drawText(setting_list.get(1) + ":"
								+ dataMap.get(setting_list.get(1)),
								textPadLeft,
								height - textHeight * 3, mPaintText);
						canvas.drawText(setting_list.get(2) + ":"
								+ dataMap.get(setting_list.get(2)),
								rightWidth,
								height - textHeight * 3, mPaintText);
						canvas.drawText(setting_list.get(3) + ":"
								+ dataMap.get(setting_list.get(3)),
								textPadLeft,
								height - textHeight * 2, mPaintText);
						canvas.drawText(setting_list.get(4) + ":" + miaoshu1,
								textPadLeft,
								height - textHeight, mPaintText);
						canvas.drawText("    " + miaoshu2, textPadLeft, height,
								mPaintText);
					} else {
						// Long value otherwise, four rows: pair 0/1 at height - 3*textHeight, pair
						// 2/3 at height - 2*textHeight, then the split rows.
						canvas.drawText(setting_list.get(0) + ":"
								+ dataMap.get(setting_list.get(0)),
								textPadLeft,
								height - textHeight * 3, mPaintText);
						canvas.drawText(setting_list.get(1) + ":"
								+ dataMap.get(setting_list.get(1)),
								rightWidth,
								height - textHeight * 3, mPaintText);
						canvas.drawText(setting_list.get(2) + ":"
								+ dataMap.get(setting_list.get(2)),
								textPadLeft,
								height - textHeight * 2, mPaintText);
						canvas.drawText(setting_list.get(3) + ":"
								+ dataMap.get(setting_list.get(3)),
								rightWidth,
								height - textHeight * 2, mPaintText);
						canvas.drawText(setting_list.get(4) + ":" + miaoshu1,
								textPadLeft,
								height - textHeight, mPaintText);
						canvas.drawText("    " + miaoshu2, textPadLeft, height,
								mPaintText);
					}
				} else {
					// Short value with R.string.pzxx_mingcheng first, four rows: index 0 alone,
					// pair 1/2, then indices 3 and 4 each alone at height - textHeight and height.
					if (setting_list.get(0).equals(
							RtsApp.getContextObject().getString(
									R.string.pzxx_mingcheng))) {
						canvas.drawText(setting_list.get(0) + ":"
								+ dataMap.get(setting_list.get(0)),
								textPadLeft,
								height - textHeight * 3, mPaintText);
						canvas.drawText(setting_list.get(1) + ":"
								+ dataMap.get(setting_list.get(1)),
								textPadLeft,
								height - textHeight * 2, mPaintText);
						canvas.drawText(setting_list.get(2) + ":"
								+ dataMap.get(setting_list.get(2)),
								rightWidth,
								height - textHeight * 2, mPaintText);
						canvas.drawText(setting_list.get(3) + ":"
								+ dataMap.get(setting_list.get(3)),
								textPadLeft,
								height - textHeight, mPaintText);
						canvas.drawText(setting_list.get(4) + ":"
								+ dataMap.get(setting_list.get(4)),
								textPadLeft,
								height, mPaintText);
					} else {
						// Short value otherwise, three rows: pair 0/1, pair 2/3, and index 4 alone
						// at height.
						canvas.drawText(setting_list.get(0) + ":"
								+ dataMap.get(setting_list.get(0)),
								textPadLeft,
								height - textHeight * 2, mPaintText);
						canvas.drawText(setting_list.get(1) + ":"
								+ dataMap.get(setting_list.get(1)),
								rightWidth,
								height - textHeight * 2, mPaintText);
						canvas.drawText(setting_list.get(2) + ":"
								+ dataMap.get(setting_list.get(2)),
								textPadLeft,
								height - textHeight, mPaintText);
						canvas.drawText(setting_list.get(3) + ":"
								+ dataMap.get(setting_list.get(3)),
								rightWidth,
								height - textHeight, mPaintText);
						canvas.drawText(setting_list.get(4) + ":"
								+ dataMap.get(setting_list.get(4)),
								textPadLeft,
								height, mPaintText);
					}
				}
			} else {
				// No R.string.pzxx_miaoshu label, R.string.pzxx_mingcheng first, three rows: index
				// 0 alone at height - 2*textHeight, then pair 1/2 and pair 3/4, the second pair on
				// the bottom row.
				if (setting_list.get(0).equals(
						RtsApp.getContextObject().getString(
								R.string.pzxx_mingcheng))) {
					canvas.drawText(setting_list.get(0) + ":"
							+ dataMap.get(setting_list.get(0)), textPadLeft,
							height - textHeight * 2, mPaintText);
					canvas.drawText(setting_list.get(1) + ":"
							+ dataMap.get(setting_list.get(1)), textPadLeft,
							height - textHeight, mPaintText);
					canvas.drawText(setting_list.get(2) + ":"
							+ dataMap.get(setting_list.get(2)), rightWidth, height
							- textHeight, mPaintText);
					canvas.drawText(setting_list.get(3) + ":"
							+ dataMap.get(setting_list.get(3)), textPadLeft,
							height, mPaintText);
					canvas.drawText(setting_list.get(4) + ":"
							+ dataMap.get(setting_list.get(4)), rightWidth, height,
							mPaintText);
				} else {
					// Neither label: pair 0/1, pair 2/3 and index 4 alone at height, the same
					// positions as the short-value layout above.
					canvas.drawText(setting_list.get(0) + ":"
							+ dataMap.get(setting_list.get(0)), textPadLeft,
							height - textHeight * 2, mPaintText);
					canvas.drawText(setting_list.get(1) + ":"
							+ dataMap.get(setting_list.get(1)), rightWidth, height
							- textHeight * 2, mPaintText);
					canvas.drawText(setting_list.get(2) + ":"
							+ dataMap.get(setting_list.get(2)), textPadLeft,
							height - textHeight, mPaintText);
					canvas.drawText(setting_list.get(3) + ":"
							+ dataMap.get(setting_list.get(3)), rightWidth, height
							- textHeight, mPaintText);
					canvas.drawText(setting_list.get(4) + ":"
							+ dataMap.get(setting_list.get(4)), textPadLeft,
							height, mPaintText);
				}
			}

			break;
		}
		case 6: {
			// Six labels measure index 5, and the layouts use three to five rows.
			if (setting_list.contains(RtsApp.getContextObject().getString(
					R.string.pzxx_miaoshu))) {
				String miaoshu = dataMap.get(setting_list.get(5));
				if (miaoshu != null && miaoshu.length() > 26) {
					String miaoshu1 = miaoshu.substring(0, 26);
					String miaoshu2 = miaoshu.substring(26, miaoshu.length());
					// Long value with R.string.pzxx_mingcheng first, five rows: index 0 alone,
					// pairs 1/2 and 3/4, then the split value. With height 600 and textHeight 40,
					// the baselines are 440, 480, 520, 560 and 600.
					if (setting_list.get(0).equals(
							RtsApp.getContextObject().getString(
									R.string.pzxx_mingcheng))) {
						canvas.drawText(setting_list.get(0) + ":"
								+ dataMap.get(setting_list.get(0)),
								textPadLeft,
								height - textHeight * 4, mPaintText);
						canvas.drawText(setting_list.get(1) + ":"
								+ dataMap.get(setting_list.get(1)),
								textPadLeft,
								height - textHeight * 3, mPaintText);
						canvas.drawText(setting_list.get(2) + ":"
								+ dataMap.get(setting_list.get(2)),
								rightWidth,
								height - textHeight * 3, mPaintText);
						canvas.drawText(setting_list.get(3) + ":"
								+ dataMap.get(setting_list.get(3)),
								textPadLeft,
								height - textHeight * 2, mPaintText);
						canvas.drawText(setting_list.get(4) + ":"
								+ dataMap.get(setting_list.get(4)),
								rightWidth,
								height - textHeight * 2, mPaintText);
						canvas.drawText(setting_list.get(5) + ":" + miaoshu1,
								textPadLeft,
								height - textHeight, mPaintText);
						canvas.drawText("    " + miaoshu2, textPadLeft, height,
								mPaintText);
					} else {
						// Long value otherwise, five rows: pairs 0/1 and 2/3 on the top two rows,
						// index 4 alone at height - 2*textHeight, then the split rows.
						canvas.drawText(setting_list.get(0) + ":"
								+ dataMap.get(setting_list.get(0)),
								textPadLeft,
								height - textHeight * 4, mPaintText);
						canvas.drawText(setting_list.get(1) + ":"
								+ dataMap.get(setting_list.get(1)),
								rightWidth,
								height - textHeight * 4, mPaintText);
						canvas.drawText(setting_list.get(2) + ":"
								+ dataMap.get(setting_list.get(2)),
								textPadLeft,
								height - textHeight * 3, mPaintText);
						canvas.drawText(setting_list.get(3) + ":"
								+ dataMap.get(setting_list.get(3)),
								rightWidth,
								height - textHeight * 3, mPaintText);
						canvas.drawText(setting_list.get(4) + ":"
								+ dataMap.get(setting_list.get(4)),
								textPadLeft,
								height - textHeight * 2, mPaintText);
						canvas.drawText(setting_list.get(5) + ":" + miaoshu1,
								textPadLeft,
								height - textHeight, mPaintText);
						canvas.drawText("    " + miaoshu2, textPadLeft, height,
								mPaintText);
					}
				} else {
					// Short value with R.string.pzxx_mingcheng first, four rows: index 0 alone at
					// height - 3*textHeight, pairs 1/2 and 3/4, and index 5 alone at height.
					if (setting_list.get(0).equals(
							RtsApp.getContextObject().getString(
									R.string.pzxx_mingcheng))) {
						canvas.drawText(setting_list.get(0) + ":"
								+ dataMap.get(setting_list.get(0)),
								textPadLeft,
								height - textHeight * 3, mPaintText);
						canvas.drawText(setting_list.get(1) + ":"
								+ dataMap.get(setting_list.get(1)),
								textPadLeft,
								height - textHeight * 2, mPaintText);
						canvas.drawText(setting_list.get(2) + ":"
								+ dataMap.get(setting_list.get(2)),
								rightWidth,
								height - textHeight * 2, mPaintText);
						canvas.drawText(setting_list.get(3) + ":"
								+ dataMap.get(setting_list.get(3)),
								textPadLeft,
								height - textHeight, mPaintText);
						canvas.drawText(setting_list.get(4) + ":"
								+ dataMap.get(setting_list.get(4)),
								rightWidth,
								height - textHeight, mPaintText);
						canvas.drawText(setting_list.get(5) + ":"
								+ dataMap.get(setting_list.get(5)),
								textPadLeft,
								height, mPaintText);
					} else {
						// Short value otherwise, four rows: pairs 0/1 and 2/3, then indices 4 and
						// 5 each alone on the two bottom rows.
						canvas.drawText(setting_list.get(0) + ":"
								+ dataMap.get(setting_list.get(0)),
								textPadLeft,
								height - textHeight * 3, mPaintText);
						canvas.drawText(setting_list.get(1) + ":"
								+ dataMap.get(setting_list.get(1)),
								rightWidth,
								height - textHeight * 3, mPaintText);
						canvas.drawText(setting_list.get(2) + ":"
								+ dataMap.get(setting_list.get(2)),
								textPadLeft,
								height - textHeight * 2, mPaintText);
						canvas.drawText(setting_list.get(3) + ":"
								+ dataMap.get(setting_list.get(3)),
								rightWidth,
								height - textHeight * 2, mPaintText);
						canvas.drawText(setting_list.get(4) + ":"
								+ dataMap.get(setting_list.get(4)),
								textPadLeft,
								height - textHeight, mPaintText);
						canvas.drawText(setting_list.get(5) + ":"
								+ dataMap.get(setting_list.get(5)),
								textPadLeft,
								height, mPaintText);
					}
				}
			} else {
				// No R.string.pzxx_miaoshu label, R.string.pzxx_mingcheng first: the same four-row
				// positions as the matching short-value layout above.
				if (setting_list.get(0).equals(
						RtsApp.getContextObject().getString(
								R.string.pzxx_mingcheng))) {
					canvas.drawText(setting_list.get(0) + ":"
							+ dataMap.get(setting_list.get(0)), textPadLeft,
							height - textHeight * 3, mPaintText);
					canvas.drawText(setting_list.get(1) + ":"
							+ dataMap.get(setting_list.get(1)), textPadLeft,
							height - textHeight * 2, mPaintText);
					canvas.drawText(setting_list.get(2) + ":"
							+ dataMap.get(setting_list.get(2)), rightWidth, height
							- textHeight * 2, mPaintText);
					canvas.drawText(setting_list.get(3) + ":"
							+ dataMap.get(setting_list.get(3)), textPadLeft,
							height - textHeight, mPaintText);
					canvas.drawText(setting_list.get(4) + ":"
							+ dataMap.get(setting_list.get(4)), rightWidth, height
							- textHeight, mPaintText);
					canvas.drawText(setting_list.get(5) + ":"
							+ dataMap.get(setting_list.get(5)), textPadLeft,
							height, mPaintText);
				} else {
					// Neither label: three full pairs, 0/1, 2/3 and 4/5, from height -
					// 2*textHeight down to height.
					canvas.drawText(setting_list.get(0) + ":"
							+ dataMap.get(setting_list.get(0)), textPadLeft,
							height - textHeight * 2, mPaintText);
					canvas.drawText(setting_list.get(1) + ":"
							+ dataMap.get(setting_list.get(1)), rightWidth, height
							- textHeight * 2, mPaintText);
					canvas.drawText(setting_list.get(2) + ":"
							+ dataMap.get(setting_list.get(2)), textPadLeft,
							height - textHeight, mPaintText);
					canvas.drawText(setting_list.get(3) + ":"
							+ dataMap.get(setting_list.get(3)), rightWidth, height
							- textHeight, mPaintText);
					canvas.drawText(setting_list.get(4) + ":"
							+ dataMap.get(setting_list.get(4)), textPadLeft,
							height, mPaintText);
					canvas.drawText(setting_list.get(5) + ":"
							+ dataMap.get(setting_list.get(5)), rightWidth,
							height, mPaintText);
				}
			}

			break;
		}
		case 7: {
			// Seven labels measure index 6. The tallest layout, a long value with
			// R.string.pzxx_mingcheng first, starts at height - 5*textHeight.
			if (setting_list.contains(RtsApp.getContextObject().getString(
					R.string.pzxx_miaoshu))) {
				String miaoshu = dataMap.get(setting_list.get(6));
				if (miaoshu != null && miaoshu.length() > 26) {
					String miaoshu1 = miaoshu.substring(0, 26);
					String miaoshu2 = miaoshu.substring(26, miaoshu.length());
					// Long value with R.string.pzxx_mingcheng first, six rows: index 0 alone,
					// pairs 1/2 and 3/4, index 5 alone at height - 2*textHeight, then the split
					// value. With height 360 and textHeight 30, the top baseline is 210.
					if (setting_list.get(0).equals(
							RtsApp.getContextObject().getString(
									R.string.pzxx_mingcheng))) {
						canvas.drawText(setting_list.get(0) + ":"
								+ dataMap.get(setting_list.get(0)),
								textPadLeft,
								height - textHeight * 5, mPaintText);
						canvas.drawText(setting_list.get(1) + ":"
								+ dataMap.get(setting_list.get(1)),
								textPadLeft,
								height - textHeight * 4, mPaintText);
						canvas.drawText(setting_list.get(2) + ":"
								+ dataMap.get(setting_list.get(2)),
								rightWidth,
								height - textHeight * 4, mPaintText);
						canvas.drawText(setting_list.get(3) + ":"
								+ dataMap.get(setting_list.get(3)),
								textPadLeft,
								height - textHeight * 3, mPaintText);
						canvas.drawText(setting_list.get(4) + ":"
								+ dataMap.get(setting_list.get(4)),
								rightWidth,
								height - textHeight * 3, mPaintText);
						canvas.drawText(setting_list.get(5) + ":"
								+ dataMap.get(setting_list.get(5)),
								textPadLeft,
								height - textHeight * 2, mPaintText);
						canvas.drawText(setting_list.get(6) + ":" + miaoshu1,
								textPadLeft,
								height - textHeight, mPaintText);
						canvas.drawText("    " + miaoshu2, textPadLeft, height,
								mPaintText);
					} else {
						// Long value otherwise, five rows: pairs 0/1, 2/3 and 4/5 from height -
						// 4*textHeight, then the split rows.
						canvas.drawText(setting_list.get(0) + ":"
								+ dataMap.get(setting_list.get(0)),
								textPadLeft,
								height - textHeight * 4, mPaintText);
						canvas.drawText(setting_list.get(1) + ":"
								+ dataMap.get(setting_list.get(1)),
								rightWidth,
								height - textHeight * 4, mPaintText);
						canvas.drawText(setting_list.get(2) + ":"
								+ dataMap.get(setting_list.get(2)),
								textPadLeft,
								height - textHeight * 3, mPaintText);
						canvas.drawText(setting_list.get(3) + ":"
								+ dataMap.get(setting_list.get(3)),
								rightWidth,
								height - textHeight * 3, mPaintText);
						canvas.drawText(setting_list.get(4) + ":"
								+ dataMap.get(setting_list.get(4)),
								textPadLeft,
								height - textHeight * 2, mPaintText);
						canvas.drawText(setting_list.get(5) + ":"
								+ dataMap.get(setting_list.get(5)),
								rightWidth,
								height - textHeight * 2, mPaintText);
						canvas.drawText(setting_list.get(6) + ":" + miaoshu1,
								textPadLeft,
								height - textHeight, mPaintText);
						canvas.drawText("    " + miaoshu2, textPadLeft, height,
								mPaintText);
					}
				} else {
					// Short value with R.string.pzxx_mingcheng first, five rows: index 0 alone,
					// pairs 1/2 and 3/4, then indices 5 and 6 each alone on the last two rows.
					if (setting_list.get(0).equals(
							RtsApp.getContextObject().getString(
									R.string.pzxx_mingcheng))) {
						canvas.drawText(setting_list.get(0) + ":"
								+ dataMap.get(setting_list.get(0)),
								textPadLeft,
								height - textHeight * 4, mPaintText);
						canvas.drawText(setting_list.get(1) + ":"
								+ dataMap.get(setting_list.get(1)),
								textPadLeft,
								height - textHeight * 3, mPaintText);
						canvas.drawText(setting_list.get(2) + ":"
								+ dataMap.get(setting_list.get(2)),
								rightWidth,
								height - textHeight * 3, mPaintText);
						canvas.drawText(setting_list.get(3) + ":"
								+ dataMap.get(setting_list.get(3)),
								textPadLeft,
								height - textHeight * 2, mPaintText);
						canvas.drawText(setting_list.get(4) + ":"
								+ dataMap.get(setting_list.get(4)),
								rightWidth,
								height - textHeight * 2, mPaintText);
						canvas.drawText(setting_list.get(5) + ":"
								+ dataMap.get(setting_list.get(5)),
								textPadLeft,
								height - textHeight, mPaintText);
						canvas.drawText(setting_list.get(6) + ":"
								+ dataMap.get(setting_list.get(6)),
								textPadLeft,
								height, mPaintText);
					} else {
						// Short value otherwise, four rows: pairs 0/1, 2/3 and 4/5, with index 6
						// alone at height.
						canvas.drawText(setting_list.get(0) + ":"
								+ dataMap.get(setting_list.get(0)),
								textPadLeft,
								height - textHeight * 3, mPaintText);
						canvas.drawText(setting_list.get(1) + ":"
								+ dataMap.get(setting_list.get(1)),
								rightWidth,
								height - textHeight * 3, mPaintText);
						canvas.drawText(setting_list.get(2) + ":"
								+ dataMap.get(setting_list.get(2)),
								textPadLeft,
								height - textHeight * 2, mPaintText);
						canvas.drawText(setting_list.get(3) + ":"
								+ dataMap.get(setting_list.get(3)),
								rightWidth,
								height - textHeight * 2, mPaintText);
						canvas.drawText(setting_list.get(4) + ":"
								+ dataMap.get(setting_list.get(4)),
								textPadLeft,
								height - textHeight, mPaintText);
						canvas.drawText(setting_list.get(5) + ":"
								+ dataMap.get(setting_list.get(5)),
								rightWidth,
								height - textHeight, mPaintText);
						canvas.drawText(setting_list.get(6) + ":"
								+ dataMap.get(setting_list.get(6)),
								textPadLeft,
								height, mPaintText);
					}
				}
			} else {
				// No R.string.pzxx_miaoshu label, R.string.pzxx_mingcheng first, four rows: index
				// 0 alone at height - 3*textHeight, then pairs 1/2, 3/4 and 5/6, the last pair on
				// the bottom row.
				if (setting_list.get(0).equals(
						RtsApp.getContextObject().getString(
								R.string.pzxx_mingcheng))) {
					canvas.drawText(setting_list.get(0) + ":"
							+ dataMap.get(setting_list.get(0)), textPadLeft,
							height - textHeight * 3, mPaintText);
					canvas.drawText(setting_list.get(1) + ":"
							+ dataMap.get(setting_list.get(1)), textPadLeft,
							height - textHeight * 2, mPaintText);
					canvas.drawText(setting_list.get(2) + ":"
							+ dataMap.get(setting_list.get(2)), rightWidth, height
							- textHeight * 2, mPaintText);
					canvas.drawText(setting_list.get(3) + ":"
							+ dataMap.get(setting_list.get(3)), textPadLeft,
							height - textHeight, mPaintText);
					canvas.drawText(setting_list.get(4) + ":"
							+ dataMap.get(setting_list.get(4)), rightWidth, height
							- textHeight, mPaintText);
					canvas.drawText(setting_list.get(5) + ":"
							+ dataMap.get(setting_list.get(5)), textPadLeft,
							height, mPaintText);
					canvas.drawText(setting_list.get(6) + ":"
							+ dataMap.get(setting_list.get(6)), rightWidth, height,
							mPaintText);
				} else {
					// Neither label: pairs 0/1, 2/3 and 4/5 with index 6 alone at height, the same
					// positions as the short-value layout above.
					canvas.drawText(setting_list.get(0) + ":"
							+ dataMap.get(setting_list.get(0)), textPadLeft,
							height - textHeight * 3, mPaintText);
					canvas.drawText(setting_list.get(1) + ":"
							+ dataMap.get(setting_list.get(1)), rightWidth, height
							- textHeight * 3, mPaintText);
					canvas.drawText(setting_list.get(2) + ":"
							+ dataMap.get(setting_list.get(2)), textPadLeft,
							height - textHeight * 2, mPaintText);
					canvas.drawText(setting_list.get(3) + ":"
							+ dataMap.get(setting_list.get(3)), rightWidth, height
							- textHeight * 2, mPaintText);
					canvas.drawText(setting_list.get(4) + ":"
							+ dataMap.get(setting_list.get(4)), textPadLeft,
							height - textHeight, mPaintText);
					canvas.drawText(setting_list.get(5) + ":"
							+ dataMap.get(setting_list.get(5)), rightWidth, height
							- textHeight, mPaintText);
					canvas.drawText(setting_list.get(6) + ":"
							+ dataMap.get(setting_list.get(6)), textPadLeft,
							height, mPaintText);
				}
			}

			break;
		}
		case 8:{
			// Eight labels measure index 7. The long-value layouts both take six rows, starting at
			// height - 5*textHeight.
			if (setting_list.contains(RtsApp.getContextObject().getString(
					R.string.pzxx_miaoshu))) {
				String miaoshu = dataMap.get(setting_list.get(7));
				if (miaoshu != null && miaoshu.length() > 26) {
					String miaoshu1 = miaoshu.substring(0, 26);
					String miaoshu2 = miaoshu.substring(26, miaoshu.length());
					// Long value with R.string.pzxx_mingcheng first: index 0 alone, pairs 1/2, 3/4
					// and 5/6, then the split value of index 7.
					if (setting_list.get(0).equals(
							RtsApp.getContextObject().getString(
									R.string.pzxx_mingcheng))) {
						canvas.drawText(setting_list.get(0) + ":"
								+ dataMap.get(setting_list.get(0)),
								textPadLeft,
								height - textHeight * 5, mPaintText);
						canvas.drawText(setting_list.get(1) + ":"
								+ dataMap.get(setting_list.get(1)),
								textPadLeft,
								height - textHeight * 4, mPaintText);
						canvas.drawText(setting_list.get(2) + ":"
								+ dataMap.get(setting_list.get(2)),
								rightWidth,
								height - textHeight * 4, mPaintText);
						canvas.drawText(setting_list.get(3) + ":"
								+ dataMap.get(setting_list.get(3)),
								textPadLeft,
								height - textHeight * 3, mPaintText);
						canvas.drawText(setting_list.get(4) + ":"
								+ dataMap.get(setting_list.get(4)),
								rightWidth,
								height - textHeight * 3, mPaintText);
						canvas.drawText(setting_list.get(5) + ":"
								+ dataMap.get(setting_list.get(5)),
								textPadLeft,
								height - textHeight * 2, mPaintText);
						canvas.drawText(setting_list.get(6) + ":"
								+ dataMap.get(setting_list.get(6)),
								rightWidth,
								height - textHeight * 2, mPaintText);
						canvas.drawText(setting_list.get(7) + ":" + miaoshu1,
								textPadLeft,
								height - textHeight, mPaintText);
						canvas.drawText("    " + miaoshu2, textPadLeft, height,
								mPaintText);
					} else {
						// Long value otherwise: pairs 0/1, 2/3 and 4/5, index 6 alone at height -
						// 2*textHeight, then the split rows.
						canvas.drawText(setting_list.get(0) + ":"
								+ dataMap.get(setting_list.get(0)),
								textPadLeft,
								height - textHeight * 5, mPaintText);
						canvas.drawText(setting_list.get(1) + ":"
								+ dataMap.get(setting_list.get(1)),
								rightWidth,
								height - textHeight * 5, mPaintText);
						canvas.drawText(setting_list.get(2) + ":"
								+ dataMap.get(setting_list.get(2)),
								textPadLeft,
								height - textHeight * 4, mPaintText);
						canvas.drawText(setting_list.get(3) + ":"
								+ dataMap.get(setting_list.get(3)),
								rightWidth,
								height - textHeight * 4, mPaintText);
						canvas.drawText(setting_list.get(4) + ":"
								+ dataMap.get(setting_list.get(4)),
								textPadLeft,
								height - textHeight * 3, mPaintText);
						canvas.drawText(setting_list.get(5) + ":"
								+ dataMap.get(setting_list.get(5)),
								rightWidth,
								height - textHeight * 3, mPaintText);
						canvas.drawText(setting_list.get(6) + ":"
								+ dataMap.get(setting_list.get(6)),
								textPadLeft,
								height - textHeight * 2, mPaintText);
						canvas.drawText(setting_list.get(7) + ":" + miaoshu1,
								textPadLeft,
								height - textHeight, mPaintText);
						canvas.drawText("    " + miaoshu2, textPadLeft, height,
								mPaintText);
					}
				} else {
					// Short value with R.string.pzxx_mingcheng first, five rows: index 0 alone at
					// height - 4*textHeight, pairs 1/2, 3/4 and 5/6, and index 7 alone at height.
					if (setting_list.get(0).equals(
							RtsApp.getContextObject().getString(
									R.string.pzxx_mingcheng))) {
						canvas.drawText(setting_list.get(0) + ":"
								+ dataMap.get(setting_list.get(0)),
								textPadLeft,
								height - textHeight * 4, mPaintText);
						canvas.drawText(setting_list.get(1) + ":"
								+ dataMap.get(setting_list.get(1)),
								textPadLeft,
								height - textHeight * 3, mPaintText);
						canvas.drawText(setting_list.get(2) + ":"
								+ dataMap.get(setting_list.get(2)),
								rightWidth,
								height - textHeight * 3, mPaintText);
						canvas.drawText(setting_list.get(3) + ":"
								+ dataMap.get(setting_list.get(3)),
								textPadLeft,
								height - textHeight * 2, mPaintText);
						canvas.drawText(setting_list.get(4) + ":"
								+ dataMap.get(setting_list.get(4)),
								rightWidth,
								height - textHeight * 2, mPaintText);
						canvas.drawText(setting_list.get(5) + ":"
								+ dataMap.get(setting_list.get(5)),
								textPadLeft,
								height - textHeight, mPaintText);
						canvas.drawText(setting_list.get(6) + ":"
								+ dataMap.get(setting_list.get(6)),
								rightWidth,
								height - textHeight, mPaintText);
						canvas.drawText(setting_list.get(7) + ":"
								+ dataMap.get(setting_list.get(7)),
								textPadLeft,
								height, mPaintText);
					} else {
						// Short value otherwise, five rows: pairs 0/1, 2/3 and 4/5, then indices 6
						// and 7 each alone on the two bottom rows.
						canvas.drawText(setting_list.get(0) + ":"
								+ dataMap.get(setting_list.get(0)),
								textPadLeft,
								height - textHeight * 4, mPaintText);
						canvas.drawText(setting_list.get(1) + ":"
								+ dataMap.get(setting_list.get(1)),
								rightWidth,
								height - textHeight * 4, mPaintText);
						canvas.drawText(setting_list.get(2) + ":"
								+ dataMap.get(setting_list.get(2)),
								textPadLeft,
								height - textHeight * 3, mPaintText);
						canvas.drawText(setting_list.get(3) + ":"
								+ dataMap.get(setting_list.get(3)),
								rightWidth,
								height - textHeight * 3, mPaintText);
						canvas.drawText(setting_list.get(4) + ":"
								+ dataMap.get(setting_list.get(4)),
								textPadLeft,
								height - textHeight * 2, mPaintText);
						canvas.drawText(setting_list.get(5) + ":"
								+ dataMap.get(setting_list.get(5)),
								rightWidth,
								height - textHeight * 2, mPaintText);
						canvas.drawText(setting_list.get(6) + ":"
								+ dataMap.get(setting_list.get(6)),
								textPadLeft,
								height - textHeight, mPaintText);
						canvas.drawText(setting_list.get(7) + ":"
								+ dataMap.get(setting_list.get(7)),
								textPadLeft,
								height, mPaintText);
					}
				}
			} else {
				// No R.string.pzxx_miaoshu label, R.string.pzxx_mingcheng first: the same five-row
				// positions as the matching short-value layout above.
				if (setting_list.get(0).equals(
						RtsApp.getContextObject().getString(
								R.string.pzxx_mingcheng))) {
					canvas.drawText(setting_list.get(0) + ":"
							+ dataMap.get(setting_list.get(0)), textPadLeft,
							height - textHeight * 4, mPaintText);
					canvas.drawText(setting_list.get(1) + ":"
							+ dataMap.get(setting_list.get(1)), textPadLeft,
							height - textHeight * 3, mPaintText);
					canvas.drawText(setting_list.get(2) + ":"
							+ dataMap.get(setting_list.get(2)), rightWidth, height
							- textHeight * 3, mPaintText);
					canvas.drawText(setting_list.get(3) + ":"
							+ dataMap.get(setting_list.get(3)), textPadLeft,
							height - textHeight * 2, mPaintText);
					canvas.drawText(setting_list.get(4) + ":"
							+ dataMap.get(setting_list.get(4)), rightWidth, height
							- textHeight * 2, mPaintText);
					canvas.drawText(setting_list.get(5) + ":"
							+ dataMap.get(setting_list.get(5)), textPadLeft,
							height - textHeight, mPaintText);
					canvas.drawText(setting_list.get(6) + ":"
							+ dataMap.get(setting_list.get(6)), rightWidth, height
							- textHeight, mPaintText);
					canvas.drawText(setting_list.get(7) + ":"
							+ dataMap.get(setting_list.get(7)), textPadLeft,
							height, mPaintText);
				} else {
					// Neither label: four full pairs, 0/1 to 6/7, from height - 3*textHeight down
					// to height.
					canvas.drawText(setting_list.get(0) + ":"
							+ dataMap.get(setting_list.get(0)), textPadLeft,
							height - textHeight * 3, mPaintText);
					canvas.drawText(setting_list.get(1) + ":"
							+ dataMap.get(setting_list.get(1)), rightWidth, height
							- textHeight * 3, mPaintText);
					canvas.drawText(setting_list.get(2) + ":"
							+ dataMap.get(setting_list.get(2)), textPadLeft,
							height - textHeight * 2, mPaintText);
					canvas.drawText(setting_list.get(3) + ":"
							+ dataMap.get(setting_list.get(3)), rightWidth, height
							- textHeight * 2, mPaintText);
					canvas.drawText(setting_list.get(4) + ":"
							+ dataMap.get(setting_list.get(4)), textPadLeft,
							height - textHeight, mPaintText);
					canvas.drawText(setting_list.get(5) + ":"
							+ dataMap.get(setting_list.get(5)), rightWidth, height
							- textHeight, mPaintText);
					canvas.drawText(setting_list.get(6) + ":"
							+ dataMap.get(setting_list.get(6)), textPadLeft,
							height, mPaintText);
					canvas.drawText(setting_list.get(7) + ":"
							+ dataMap.get(setting_list.get(7)), rightWidth,
							height, mPaintText);
				}
			}

			break;
		}
		case 9:{
			// Nine labels have a single layout with no check for either resource string. Index 0
			// has a row alone, indices 1 to 6 pair up, and index 7 is alone. Index 8's value is
			// split whenever it is longer than 26 characters, whatever its label is.
			String miaoshu = dataMap.get(setting_list.get(8));
			// A long value needs seven rows. With height 700 and textHeight 35, index 0 sits at
			// 490 and the continuation row at 700.
			if (miaoshu != null && miaoshu.length() > 26) {
				String miaoshu1 = miaoshu.substring(0, 26);
				String miaoshu2 = miaoshu.substring(26, miaoshu.length());
				
					canvas.drawText(setting_list.get(0) + ":"
							+ dataMap.get(setting_list.get(0)),
							textPadLeft,
							height - textHeight * 6, mPaintText);
					canvas.drawText(setting_list.get(1) + ":"
							+ dataMap.get(setting_list.get(1)),
							textPadLeft,
							height - textHeight * 5, mPaintText);
					canvas.drawText(setting_list.get(2) + ":"
							+ dataMap.get(setting_list.get(2)),
							rightWidth,
							height - textHeight * 5, mPaintText);
					canvas.drawText(setting_list.get(3) + ":"
							+ dataMap.get(setting_list.get(3)),
							textPadLeft,
							height - textHeight * 4, mPaintText);
					canvas.drawText(setting_list.get(4) + ":"
							+ dataMap.get(setting_list.get(4)),
							rightWidth,
							height - textHeight * 4, mPaintText);
					canvas.drawText(setting_list.get(5) + ":"
							+ dataMap.get(setting_list.get(5)),
							textPadLeft,
							height - textHeight * 3, mPaintText);
					canvas.drawText(setting_list.get(6) + ":"
							+ dataMap.get(setting_list.get(6)),
							rightWidth,
							height - textHeight * 3, mPaintText);
					canvas.drawText(setting_list.get(7) + ":"
							+ dataMap.get(setting_list.get(7)),
							textPadLeft,
							height - textHeight * 2, mPaintText);
					canvas.drawText(setting_list.get(8) + ":" + miaoshu1,
							textPadLeft,
							height - textHeight, mPaintText);
					canvas.drawText("    " + miaoshu2, textPadLeft, height,
							mPaintText);
			} else {
				// A short or null value needs six rows: index 0 alone at height - 5*textHeight,
				// pairs 1/2, 3/4 and 5/6, index 7 alone at height - textHeight, and index 8 alone
				// at height.
				canvas.drawText(setting_list.get(0) + ":"
						+ dataMap.get(setting_list.get(0)),
						textPadLeft,
						height - textHeight * 5, mPaintText);
				canvas.drawText(setting_list.get(1) + ":"
						+ dataMap.get(setting_list.get(1)),
						textPadLeft,
						height - textHeight * 4, mPaintText);
				canvas.drawText(setting_list.get(2) + ":"
						+ dataMap.get(setting_list.get(2)),
						rightWidth,
						height - textHeight * 4, mPaintText);
				canvas.drawText(setting_list.get(3) + ":"
						+ dataMap.get(setting_list.get(3)),
						textPadLeft,
						height - textHeight * 3, mPaintText);
				canvas.drawText(setting_list.get(4) + ":"
						+ dataMap.get(setting_list.get(4)),
						rightWidth,
						height - textHeight * 3, mPaintText);
				canvas.drawText(setting_list.get(5) + ":"
						+ dataMap.get(setting_list.get(5)),
						textPadLeft,
						height - textHeight * 2, mPaintText);
				canvas.drawText(setting_list.get(6) + ":"
						+ dataMap.get(setting_list.get(6)),
						rightWidth,
						height - textHeight * 2, mPaintText);
				canvas.drawText(setting_list.get(7) + ":"
						+ dataMap.get(setting_list.get(7)),
						textPadLeft,
						height - textHeight, mPaintText);
				canvas.drawText(setting_list.get(8) + ":"
						+ dataMap.get(setting_list.get(8)), textPadLeft, height, mPaintText);
			}
			break;
		}
		}
		// Returns the same canvas that was drawn on, so a caller's existing reference already
		// holds the text.
		return canvas;
	}
}
