/*
 * Shows company images in a dialog as pages of a ViewPager, with a row of dot views beside it. The
 * list constructor stores the images. onCreate binds the pager and the dot container, then builds
 * one ImageView and one dot per image and hands the views to CompanyImagePagerAdapter. Each
 * ImageView is loaded by Universal Image Loader from DetailActivity.fileAccessUrl plus the image
 * url. Tapping an image closes the dialog through CompanyImageClickListener.
 */
package com.branevel.peiniang.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.branevel.peiniang.activity.DetailActivity;
import com.branevel.peiniang.bean.BusinessDeail;

import java.util.ArrayList;
import java.util.List;

public class CompanyImageDialog extends AlertDialog{
	private ViewPager viewPager;
	/**
	 * Starts as an empty list, so the adapter has zero pages when images is null or empty.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * Filled in the same order as imageViews, one dot per image; stays null when there are no
	 * images.
	 */
	private List<View> dotViews;

	private LinearLayout dotContainer;
	private List<BusinessDeail.CompanyImages> images;

	/**
	 * Only this constructor sets images; with the other constructors, or with an empty list,
	 * the pager stays empty.
	 */
	public CompanyImageDialog(Context context,List<BusinessDeail.CompanyImages> images) {
		super(context);
		this.images = images;
	}

	public CompanyImageDialog(Context context, int theme) {
		super(context, theme);
	}

	public CompanyImageDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.branevel.peiniang.R.layout.company_image_dialog);
		bindViews();
		initViewPager();
	}

	private void initViewPager() {
		loadImages();
		viewPager.setAdapter(new CompanyImagePagerAdapter(imageViews));
		viewPager.setOnPageChangeListener(new CompanyImagePageChangeListener(this));
	}
	
	private void loadImages() {
		if (images!=null && images.size()>0) {
			imageViews = new ArrayList<ImageView>();
			dotViews = new ArrayList<View>();
			for (BusinessDeail.CompanyImages companyImage : images) {
				ImageView image = new ImageView(getContext());
				// The image is fetched and shown asynchronously, so the view may be blank when its
				// page first appears.
				ImageLoader.getInstance().displayImage(DetailActivity.fileAccessUrl+companyImage.url, image);
				imageViews.add(image);

				View dot = new View(getContext());
				// indexOf returns the first equal element, so with distinct entries only the first
				// image's dot gets the focus drawable; a repeat of the first entry would also get
				// it.
				if (images.indexOf(companyImage) == 0) {
					dot.setBackgroundResource(com.branevel.peiniang.R.drawable.dot_focus);
				}else {
					dot.setBackgroundResource(com.branevel.peiniang.R.drawable.dot_normal);
				}
				// Sizes and margins are raw pixels: each dot is 15 by 15 px with a 5 px gap on its
				// left and right.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15,15);  
				params.setMargins(5, 0, 5, 0);
				dotContainer.addView(dot, params);
				dotViews.add(dot);
			}
		}
	}

	/**
	 * Serves prebuilt views. instantiateItem adds the view for a position to the container and
	 * returns it as the page key; isViewFromObject compares the key with the view by identity, and
	 * destroyItem removes the view again.
	 */
	class CompanyImagePagerAdapter extends PagerAdapter{
		private List<ImageView> imageViews;
		public CompanyImagePagerAdapter(List<ImageView> imageViews) {
			this.imageViews = imageViews;
		}
		CompanyImageDialog getDialog() {
			return CompanyImageDialog.this;
		}
		@Override
		public int getCount() {
			return imageViews.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(imageViews.get(position));
			// A new click listener is set each time a page is instantiated; it needs only this
			// adapter to reach the dialog.
			imageViews.get(position).setOnClickListener(new CompanyImageClickListener(this));
			return imageViews.get(position);
		}
	}

	private void bindViews() {
		viewPager = (ViewPager) findViewById(com.branevel.peiniang.R.id.vp_company_image);
		dotContainer = (LinearLayout) findViewById(com.branevel.peiniang.R.id.ll_dot_dialog);
	}
}
