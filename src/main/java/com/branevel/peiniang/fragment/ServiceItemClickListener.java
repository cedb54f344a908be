/*
 * Opens the business list for a tapped service. It looks the service up in the page's list
 * adapter, shows its name in a toast, and starts BusinessListActivity with the service's id and
 * name as extras. The pager adapter is held only to reach the owning fragment, for its context and
 * for starting the activity.
 */
package com.branevel.peiniang.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.branevel.peiniang.activity.BusinessListActivity;
import com.branevel.peiniang.bean.SpecialServiceList;
import com.branevel.peiniang.util.ToastUtils;

class ServiceItemClickListener implements AdapterView.OnItemClickListener {
    final SpecialServiceFragment.ServicePagerAdapter pagerAdapter;
    private final SpecialServiceFragment.ServiceListAdapter serviceAdapter;

    ServiceItemClickListener(SpecialServiceFragment.ServicePagerAdapter pagerAdapter, SpecialServiceFragment.ServiceListAdapter serviceAdapter)
    {
        this.pagerAdapter = pagerAdapter;
        this.serviceAdapter = serviceAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The position indexes the same list the adapter draws, so the row tapped and the service
        // read here match.
        SpecialServiceList.SpecialService item = (SpecialServiceList.SpecialService)serviceAdapter.getItem(position);
        ToastUtils.show(pagerAdapter.fragment.context, item.name);
        Intent intent = new Intent(pagerAdapter.fragment.context, BusinessListActivity.class);
        intent.putExtra("id", item.id);
        intent.putExtra("name", item.name);
        pagerAdapter.fragment.startActivity(intent);
    }
}
