/*
 * Caches a list item's child views in the item's tag, so findViewById runs once per id.
 */
package com.lantador.lib;

import android.util.SparseArray;
import android.view.View;

/**
 * ViewHolder: 在条目的tag中缓存子控件.
 */
public class ViewHolder {

	/** 返回view中id对应的子控件 */
	@SuppressWarnings("unchecked")
	public static View get(View view, int id) {
		// The tag must be unused or hold this cache; any other object there makes the cast fail.
		SparseArray<View> holder = (SparseArray<View>) view.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		View child = holder.get(id);
		// A missing id caches null and is looked up again on every call.
		if (child == null) {
			child = view.findViewById(id);
			holder.put(id, child);
		}
		return child;
	}
}
