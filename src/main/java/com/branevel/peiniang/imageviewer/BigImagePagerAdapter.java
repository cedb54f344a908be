/*
 * Supplies the pages of the full-size image viewer, one page per CompanyImages entry. Each page
 * inflates its own layout and starts loading baseUrl + url into a new ImageView that is never
 * added to the screen. BigImageLoadListener then manages the page's progress overlay and copies
 * the finished drawable into the page's ZoomImageView.
 */
package com.branevel.peiniang.imageviewer;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.branevel.peiniang.R;
import com.branevel.peiniang.bean.BusinessDeail.CompanyImages;
import com.branevel.peiniang.view.ZoomImageView;

import java.util.List;

/** 大图预览适配器*/
public class BigImagePagerAdapter extends PagerAdapter {

	/**大图列表*/
	List<CompanyImages> images;
	/**大/小图地址的前缀*/
	String baseUrl;
	/**上下文*/
	private Context context;
	
	public BigImagePagerAdapter(Context context, String baseUrl, List<CompanyImages> images) {
		this.images = images;
		this.baseUrl = baseUrl;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the inflated page view itself, so an identity comparison is enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup parent, int position, Object object) {
		parent.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup parent, int position) {
		View pageView = View.inflate(context, R.layout.dialog_big_image_item, null);
		final RelativeLayout progressLayout = (RelativeLayout) pageView.findViewById(R.id.rl_progress);
		final ImageView progressIcon = (ImageView) pageView.findViewById(R.id.progress_iv);
		final ZoomImageView bigImageView = (ZoomImageView) pageView.findViewById(R.id.iv_big_img);
		// Loading targets this detached view rather than the zoom view, so the zoom view receives
		// the image only through the listener once loading completes.
		final ImageView loadTargetView = new ImageView(context);
		final ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(baseUrl + images.get(position).url, loadTargetView, 
				new BigImageLoadListener(this, progressLayout, imageLoader, position,progressIcon, bigImageView, loadTargetView));
		parent.addView(pageView);
		return pageView;
	}
	
	
}
