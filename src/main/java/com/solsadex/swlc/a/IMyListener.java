/*
 * A single-method callback that receives an Intent through addItem.
 */
package com.solsadex.swlc.a;

import android.content.Intent;

public interface IMyListener {
	public void addItem(Intent intent);
}
