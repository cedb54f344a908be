/*
 * List-backed adapter whose count and items come straight from items, with each id equal to its
 * position; subclasses only build rows. setItems swaps the reference, so callers still call
 * notifyDataSetChanged to refresh.
 */
package com.branevel.peiniang.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

	public List<T> items;
	
	public BaseListAdapter (List<T> items) {
		this.items = items;
	}
	
	public void setItems (List<T> items) {
		this.items = items;
	}
	
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

}
