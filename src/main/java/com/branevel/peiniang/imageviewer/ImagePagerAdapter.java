/*
 * Shows thumbnails of the images in a pager and opens a full-screen dialog with the big images
 * when one is tapped. The adapter is also the click listener for both the thumbnails and the
 * dialog's back text, and it tells them apart by view id. The open dialog is kept in a field so
 * that the back click can dismiss it, and PageChangeListener keeps the dialog's "n/total" counter
 * current.
 */
package com.branevel.peiniang.imageviewer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.branevel.peiniang.R;
import com.branevel.peiniang.bean.BusinessDeail.CompanyImages;
import com.branevel.peiniang.view.viewpager.LazyViewPager;

import java.util.List;

/** 小图预览适配器*/
public class ImagePagerAdapter extends PagerAdapter implements View.OnClickListener {

	/**大图列表*/
	List<CompanyImages> images;
	/**大/小图地址的前缀*/
	private String baseUrl;
	/**上下文*/
	private Context context;
	/**大图预览是对话框*/
	private Dialog dialog;
	
	public ImagePagerAdapter(Context context, String baseUrl, List<CompanyImages> images) {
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
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup parent, int position, Object object) {
		parent.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup parent, int position) {
		ImageView imageView = new ImageView(context);
		// Every thumbnail gets the same id so that onClick can recognise it; which thumbnail was
		// tapped is not passed on.
		imageView.setId(R.id.iv_small_image);
		ImageLoader.getInstance().displayImage(baseUrl + images.get(position).smallUrl, imageView);
		imageView.setOnClickListener(this);
		parent.addView(imageView);
		return imageView;
	}
	@Override
	public void onClick(View view) {
			switch (view.getId()) {
			case R.id.iv_small_image://点击了图片
				showBigImageDialog();
				break;
			case R.id.tv_back://点击了返回
				dialog.dismiss();
				break;

			}
		
	}

	/** 显示大图对话框 */
	private void showBigImageDialog() {
		// Each tap builds a new dialog and overwrites the field, so the back text dismisses the
		// most recently opened one.
		dialog = new Dialog(context, R.style.Dialog);
		View dialogView = View.inflate(context,R.layout.dialog_big_image, null);
		dialog.setContentView(dialogView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		LazyViewPager bigImageViewPager = (LazyViewPager) dialogView.findViewById(R.id.vp_big_image);
		TextView backView = (TextView) dialogView.findViewById(R.id.tv_back);
		TextView countView = (TextView) dialogView.findViewById(R.id.tv_count);
		backView.setOnClickListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = dm.widthPixels;// 宽度为屏幕的分辨率像素点
		window.setAttributes(lp);
		BigImagePagerAdapter adapter = new BigImagePagerAdapter(context, baseUrl, images);
		bigImageViewPager.setAdapter(adapter);
		bigImageViewPager.setOnPageChangeListener(new PageChangeListener(this, countView));
		// The big-image pager opens on its first page, so the counter starts at "1/" plus the
		// image count, for example "1/5" for five images.
		countView.setText("1/" + images.size());
		dialog.show();
	}
	
}
