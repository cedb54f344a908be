/*
 * Makes one special service the only selected one: the adapter's previous checkedIcon is
 * unselected, this icon is selected and remembered, and the service id is stored as
 * specialServiceValue.
 */
package com.branevel.peiniang.activity.business;

import android.view.View;
import android.widget.ImageView;

import com.branevel.peiniang.bean.SpecialServiceList;

class SingleSelectClickListener implements android.view.View.OnClickListener
{
    final BusinessSpecialServiceActivity.SpecialServiceAdapter adapter;
    private final ImageView iconView;
    private final SpecialServiceList.SpecialService service;

    SingleSelectClickListener(BusinessSpecialServiceActivity.SpecialServiceAdapter adapter, ImageView iconView, SpecialServiceList.SpecialService service)
    {
        this.adapter = adapter;
        this.iconView = iconView;
        this.service = service;
    }

    @Override
    public void onClick(View v)
    {
        // Tapping the icon that is already selected changes nothing.
        if (iconView != adapter.checkedIcon)
        {
            adapter.checkedIcon.setSelected(false);
            iconView.setSelected(true);
            adapter.activity.specialServiceValue = service.id;
            adapter.checkedIcon = iconView;
            // Save is enabled only when the new choice differs from selectedServiceId, so picking
            // the original service again disables it.
            if (adapter.activity.specialServiceValue.equals(adapter.activity.selectedServiceId))
            {
                adapter.activity.saveView.setEnabled(false);
            }
            else
            {
                adapter.activity.saveView.setEnabled(true);
            }
        }
    }
}
