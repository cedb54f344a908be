/*
 * A plain ViewPager subclass with both standard constructors, so layouts can name it; it adds no
 * behaviour.
 */
package com.branevel.peiniang.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 大图预览用的ViewPager，其OnPageChangeListener即为ViewPager的
 */
public class LazyViewPager extends ViewPager {

	public LazyViewPager(Context context) {
		super(context);
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
