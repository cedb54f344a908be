package com.branevel.peiniang.fragment;

import android.view.View;

import java.util.List;

/**
 * Maps a tab's category name back to its page index. The list is the same one that ordered the pages,
 * so indexOf matches; with duplicate names the first match wins.
 */
class TabClickListener implements View.OnClickListener {
    final SpecialServiceFragment fragment;
    private final List categoryNames;
    private final String categoryName;

    TabClickListener(SpecialServiceFragment fragment, List categoryNames, String categoryName)
    {
        this.fragment = fragment;
        this.categoryNames = categoryNames;
        this.categoryName = categoryName;
    }

    @Override
    public void onClick(View view)
    {
        fragment.contentPager.setCurrentItem(categoryNames.indexOf(categoryName));
    }
}
