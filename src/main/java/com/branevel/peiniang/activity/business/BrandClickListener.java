/*
 * Toggles one brand in or out of the add-brands screen's selection. The selection is held as two
 * lists on the activity, brandIds and relationBrands, kept in the same order so one index finds
 * the same brand in both. A selected brand is removed from both lists, and an unselected one is
 * added to both only while fewer than five are chosen.
 */
package com.branevel.peiniang.activity.business;

import android.view.View;
import android.widget.ImageView;

import com.branevel.peiniang.R;
import com.branevel.peiniang.bean.CarServicerInfo;
import com.branevel.peiniang.bean.RelationBrand;
import com.branevel.peiniang.util.ToastUtils;

class BrandClickListener implements android.view.View.OnClickListener
{
    final AddBrandsActivity.BrandAdapter adapter;
    private final CarServicerInfo brandInfo;
    private final ImageView checkView;

    BrandClickListener(AddBrandsActivity.BrandAdapter adapter, CarServicerInfo brandInfo, ImageView checkView)
    {
        this.adapter = adapter;
        this.brandInfo = brandInfo;
        this.checkView = checkView;
    }

    @Override
    public void onClick(View v)
    {
        // Membership is checked by id, so a tap on a brand whose id is already chosen deselects
        // it.
        if (adapter.activity.brandIds.contains(brandInfo.id))
        {
            checkView.setImageResource(R.drawable.icon_add_to_normal);
            // The index is taken from brandIds before that id is removed, so the matching
            // relationBrands entry is dropped first and the two lists stay aligned.
            adapter.activity.relationBrands.remove(adapter.activity.brandIds.indexOf(brandInfo.id));
            adapter.activity.brandIds.remove(brandInfo.id);
            return;
        }
        // Caps the selection at five: with four chosen, a tap adds a fifth; with five chosen, the
        // toast shows and neither list changes.
        if (adapter.activity.brandIds.size() < 5)
        {
            checkView.setImageResource(R.drawable.fitting_icon_delete);
            adapter.activity.brandIds.add(brandInfo.id);
            RelationBrand.RelationBrands brand = (new RelationBrand()).new RelationBrands();
            brand.id = brandInfo.id;
            brand.name = brandInfo.name;
            brand.logo = brandInfo.logo;
            adapter.activity.relationBrands.add(brand);
        }
        else
        {
            ToastUtils.showToast(adapter.activity, "最多只能选择5个品牌");
        }
    }
}
