/*
 * Removes one brand row from BusinessRelationBrandActivity, taking it out of both the
 * relationBrands list and the layout.
 */
package com.branevel.peiniang.activity.business;

import android.view.View;

import com.branevel.peiniang.bean.RelationBrand;

class RemoveBrandClickListener implements android.view.View.OnClickListener
{
    final BusinessRelationBrandActivity activity;
    private final RelationBrand.RelationBrands brand;
    private final View itemView;

    RemoveBrandClickListener(BusinessRelationBrandActivity activity, RelationBrand.RelationBrands brand, View itemView)
    {
        this.activity = activity;
        this.brand = brand;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v)
    {
        // remove(Object) drops the first entry equal to brand, which keeps the list in step with
        // the rows left on screen.
        activity.relationBrands.remove(brand);
        activity.brandListLayout.removeView(itemView);
        // Any removal counts as a change, so save becomes available.
        activity.saveView.setEnabled(true);
    }
}
