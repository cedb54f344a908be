/*
 * Records the business's current brands for BusinessSpecialServiceActivity, then starts
 * loadServiceList on both success and error.
 */
package com.branevel.peiniang.activity.business;

import com.branevel.peiniang.base.CallbackTask;
import com.branevel.peiniang.bean.RelationBrand;

import java.util.ArrayList;

/**
 * 品牌列表回调
 */
class SpecialServiceRelationCallback implements CallbackTask.ResultCallback
{
    final BusinessSpecialServiceActivity activity;

    SpecialServiceRelationCallback(BusinessSpecialServiceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object obj)
    {
        RelationBrand result = (RelationBrand) obj;
        if (result.data != null)
        {
            activity.brandList = result.data.relationBrands;
            // checkedIds is rebuilt to hold each returned brand's id, and selectedIds receives the
            // same ids as the baseline that MultiSelectClickListener compares against.
            activity.checkedIds = new ArrayList<>();
            if (activity.brandList != null)
            {
                for (RelationBrand.RelationBrands brand : activity.brandList)
                {
                    activity.checkedIds.add(brand.id);
                }
                activity.selectedIds.addAll(activity.checkedIds);
            }
        }
        // Runs even when the reply has no data, so the service list still loads.
        activity.loadServiceList();
    }

    @Override
    public void onError(String errorMsg)
    {
        activity.loadServiceList();
    }
}
