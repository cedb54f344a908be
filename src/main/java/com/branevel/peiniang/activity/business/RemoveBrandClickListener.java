package com.branevel.peiniang.activity.business;

import android.view.View;

import com.branevel.peiniang.bean.RelationBrand;

class RemoveBrandClickListener implements android.view.View.OnClickListener
{
    final BusinessRelationBrandActivity activity;
    private final RelationBrand.RelationBrands brand;
    private final View itemView;

    RemoveBrandClickListener(BusinessRelationBrandActivity businessrelationbrandactivity, RelationBrand.RelationBrands relationbrands, View view)
    {
        activity = businessrelationbrandactivity;
        brand = relationbrands;
        itemView = view;
    }

    @Override
    public void onClick(View v)
    {
        // Removes the entry from the data list and its row from the layout, keeping the two in
        // step without rebuilding the list.
        activity.relationBrands.remove(brand);
        activity.brandListLayout.removeView(itemView);
        activity.saveView.setEnabled(true);
    }
}
