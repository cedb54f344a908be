/*
 * Scrolls the brand list to the header row of a touched sidebar letter. With tempList [A, A1, A2,
 * B, B1], touching B selects index 3. A letter with no header, such as #, gives -1 and is ignored.
 */
package com.branevel.peiniang.fragment;

import com.branevel.peiniang.view.SideBar.SideBar.OnTouchingLetterChangedListener;

import java.util.List;

class SideBarListener implements OnTouchingLetterChangedListener {

	final CarBrandFragment fragment;
	
	private final List tempList;

	SideBarListener(CarBrandFragment fragment, List tempList) {
		this.fragment = fragment;
		this.tempList = tempList;
	}

	@Override
	public void onLetterChanged(String s) {
		int index = tempList.indexOf(s);
		if (index != -1) {
			fragment.listView.setSelection(index);
		}
	}

}
