/*
 * Scrolls the brand list to the row of the side-bar letter the user touches.
 */
package com.branevel.peiniang.activity.business;

import com.branevel.peiniang.view.SideBar.SideBar;

import java.util.List;

/**
 * SideBar某一字母索引点击滑动监听
 */
class SideBarListener implements SideBar.OnTouchingLetterChangedListener
{
    final AddBrandsActivity activity;
    private final List letters;

    SideBarListener(AddBrandsActivity activity, List letters)
    {
        this.activity = activity;
        this.letters = letters;
    }

    @Override
    public void onLetterChanged(String s)
    {
        // letters is indexed like the list view's rows, so its index is a row position; a letter
        // not in the list gives -1 and is ignored.
        int i = letters.indexOf(s);
        if (i != -1)
        {
            activity.listView.setSelection(i);
        }
    }
}
