/*
 * Toggles one special service in the activity's checkedIds, up to five, then enables save only
 * when the choice differs from the one that was loaded.
 */
package com.branevel.peiniang.activity.business;

import android.view.View;
import android.widget.ImageView;

import com.branevel.peiniang.bean.SpecialServiceList;
import com.branevel.peiniang.util.ToastUtils;

class MultiSelectClickListener implements android.view.View.OnClickListener
{
    final BusinessSpecialServiceActivity.SpecialServiceAdapter adapter;
    private final SpecialServiceList.SpecialService service;
    private final ImageView iconView;

    MultiSelectClickListener(BusinessSpecialServiceActivity.SpecialServiceAdapter adapter, SpecialServiceList.SpecialService service, ImageView iconView)
    {
        this.adapter = adapter;
        this.service = service;
        this.iconView = iconView;
    }

    @Override
    public void onClick(View v)
    {
        // Toggles by id, and iconView's selected state follows whether the id is in checkedIds.
        if (adapter.activity.checkedIds.contains(service.id))
        {
            iconView.setSelected(false);
            adapter.activity.checkedIds.remove(service.id);
        }
        else
        if (adapter.activity.checkedIds.size() < 5)
        {
            iconView.setSelected(true);
            adapter.activity.checkedIds.add(service.id);
        }
        else
        {
            ToastUtils.showToast(adapter.activity.getApplicationContext(), "\u6700\u591A\u53EA\u80FD\u9009\u62E95\u4E2A\u9009\u9879");
        }
        // && binds tighter than ||, so save is disabled when nothing is checked, or when
        // checkedIds has the same size as selectedIds and all its ids are in it. For example,
        // selectedIds [a, b] with checkedIds [b, a] disables save, while checkedIds [a] enables
        // it.
        if (adapter.activity.checkedIds.size() == 0 || adapter.activity.checkedIds.size() == adapter.activity.selectedIds.size() && adapter.activity.selectedIds.containsAll(adapter.activity.checkedIds))
        {
            adapter.activity.saveView.setEnabled(false);
        }
        else
        {
            adapter.activity.saveView.setEnabled(true);
        }
    }
}
