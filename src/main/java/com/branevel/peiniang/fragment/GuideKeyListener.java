/*
 * Swallows the back key on the sort guide dialog by returning true; any other key returns false
 * and gets the dialog's normal handling.
 */
package com.branevel.peiniang.fragment;

import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;

class GuideKeyListener implements OnKeyListener {
	final CarBrandFragment fragment;
	
	GuideKeyListener(CarBrandFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
	}
}
