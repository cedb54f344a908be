/*
 * Lets a user view a company's images in a grid of at most four tiles, add new ones from the
 * gallery or the camera, and upload them. loadData reads the shared company from the application
 * and then fetches its stored images, which showCompanyImages hands to ImageAdapter. A picked
 * image comes back through onActivityResult to handleImageResult, which decodes it, puts it into
 * the tile named by pendingPosition and appends it to newBitmaps. newBitmaps is shared by the
 * adapter, the save button state, the upload and onDestroy, which recycles its bitmaps.
 */
package com.branevel.peiniang.activity.business;

import com.branevel.peiniang.ApiUrls;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.branevel.peiniang.AppGlobals;
import com.branevel.peiniang.PeiNiangApplication;
import com.branevel.peiniang.R;
import com.branevel.peiniang.base.BaseActivity;
import com.branevel.peiniang.bean.BusinessDeail;
import com.branevel.peiniang.bean.BusinessInfo;
import com.branevel.peiniang.bean.GetDataContent;
import com.branevel.peiniang.bean.UploadFile;
import com.branevel.peiniang.network.DetailContentTask;
import com.branevel.peiniang.network.UploadFileTask;
import com.branevel.peiniang.util.DialogUtils;
import com.branevel.peiniang.util.FileUtils;
import com.branevel.peiniang.util.ImageUtils;
import com.branevel.peiniang.util.NetworkUtils;
import com.branevel.peiniang.util.ToastUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公司图片活动
 */
public class BusinessCompanyImagesActivity extends BaseActivity {
	/**
	 * 公司图片网格视图
	 */
	private GridView imageGrid;
	/**
	 * 返回视图
	 */
	private RelativeLayout backLayout;
	/**
	 * 标题视图
	 */
	private TextView titleView;
	/**
	 * 公司图片列表
	 */
	List<BusinessDeail.CompanyImages> companyImages;
	/**
	 * 图片基础地址
	 */
	String imageBaseUrl;
	/**
	 * 新增图片列表
	 */
	List<Bitmap> newBitmaps = new ArrayList<Bitmap>();
	/**
	 * 保存视图
	 */
	TextView saveView;
	/**
	 * 待获取图片位置
	 */
	int pendingPosition;
	/**
	 * 图片选择对话框
	 */
	private Dialog photoDialog;
	/**
	 * 相机图片文件
	 */
	private File cameraFile;
	/**
	 * 上传任务
	 */
	private AsyncTask uploadTask;
	/**
	 * 公司
	 */
	BusinessInfo.Company company;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_business_company_images);
		imageGrid = (GridView) findViewById(R.id.gv_company_images);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		saveView = (TextView) findViewById(R.id.tv_save);
	}

	@Override
	public void loadData() {
		// loadCompany must run before loadImages, because loadCompanyImages reads company.id for
		// the request.
		initTitle();
		loadCompany();
		bindListeners();
		loadImages();
	}

	private void loadImages() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			loadCompanyImages();
		} else {
			ToastUtils.show(getApplicationContext(), "网络异常");
		}
	}

	/**
	 * 加载公司图片
	 */
	private void loadCompanyImages() {
		// The request asks for the response to be parsed as BusinessDeail, with the company id and
		// the user's access token as parameters; the answer goes to CompanyImagesLoadCallback.
		DialogUtils.showLoading(this, null);
		GetDataContent detailContent = new GetDataContent();
		detailContent.url = ApiUrls.BASE_URL + ApiUrls.COMPANY_IMAGES_PATH;
		detailContent.result = BusinessDeail.class;
		Map<String, String> params = new HashMap<String, String>();
		params.put("companyId", company.id);
		params.put("accessToken", AppGlobals.userToken);
		detailContent.params = params;
		DetailContentTask detailTask = new DetailContentTask(
				new CompanyImagesLoadCallback(BusinessCompanyImagesActivity.this));
		detailTask.execute(detailContent);
	}

	/**
	 * 显示公司图片
	 * 
	 * @param companyImages
	 */
	final void showCompanyImages(List<BusinessDeail.CompanyImages> companyImages) {
		// The list is stored before the adapter is made because every adapter method reads
		// companyImages; it must not be null, as getCount calls size() on it.
		this.companyImages = companyImages;
		ImageAdapter adapter = new ImageAdapter();
		imageGrid.setAdapter(adapter);
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		backLayout.setOnClickListener(this);
		saveView.setOnClickListener(this);
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		titleView.setVisibility(View.VISIBLE);
		saveView.setVisibility(View.VISIBLE);
		// Save starts disabled and is enabled only by updateSaveButton once a new bitmap has been
		// added.
		saveView.setEnabled(false);
		titleView.setText("公司介绍");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_save:
			if (NetworkUtils.isNetworkAvailable(this)) {
				uploadImages();
			} else {
				ToastUtils.show(getApplicationContext(), "网络异常");
			}
			break;
		// These two ids belong to views inside the photo dialog, which showPhotoDialog wires to
		// this listener; the dialog is dismissed once the picker or the camera has been launched.
		case R.id.tv_for_media:
			pickFromGallery();
			if (photoDialog != null) {
				photoDialog.dismiss();
			}
			break;
		case R.id.tv_for_camera:
			takePhoto();
			if (photoDialog != null) {
				photoDialog.dismiss();
			}
			break;

		default:
			break;
		}
	}

	private void uploadImages() {
		// Disabling save first stops a second tap from sending the same images again while the
		// upload runs; with no new bitmaps it stays disabled and only a toast is shown.
		saveView.setEnabled(false);
		if (newBitmaps == null || newBitmaps.size() == 0) {
			ToastUtils.show(getApplicationContext(), "没有选择照片");
		} else {
			DialogUtils.showLoading(this, null);
			UploadFile uploadFile = new UploadFile();
			uploadFile.url = ApiUrls.BASE_URL + ApiUrls.UPLOAD_IMAGE_PATH;
			Map<String, String> params = new HashMap<String, String>();
			params.put("companyId", company.id);
			params.put("accessToken", AppGlobals.userToken);
			uploadFile.params = params;
			Map<String, List<InputStream>> fileList = new HashMap<String, List<InputStream>>();
			List<InputStream> imageStreams = new ArrayList<InputStream>();
			// Only newly added bitmaps are uploaded, each turned into a stream and sent together
			// under the key companyImages; images already on the server are not sent again.
			for (Bitmap bitmap : newBitmaps) {
				imageStreams.add(ImageUtils.bitmapToStream(bitmap));
			}
			fileList.put("companyImages", imageStreams);
			uploadFile.fileList = fileList;
			// The task is kept so onDestroy can cancel it.
			uploadTask = new UploadFileTask(new CompanyImagesUploadCallback(BusinessCompanyImagesActivity.this))
					.execute(uploadFile);
		}
	}

	/**
	 * 从图库选择图片
	 */
	private void pickFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 1);
	}

	/**
	 * 调用系统拍照
	 */
	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 图片储存位置
		cameraFile = FileUtils.createImageFile();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, 2);
	}

	/** The camera writes to cameraFile, which is kept while the page is made anew. */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// File is Serializable, so the path fits in the bundle under the same key that
		// onRestoreInstanceState reads back.
		outState.putSerializable("cameraFile", cameraFile);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
	}

	/**
	 * 加载公司
	 */
	private void loadCompany() {
		PeiNiangApplication app = (PeiNiangApplication) getApplication();
		company = app.businessData.company;
	}

	/**
	 * 显示图片获取方式选择对话框
	 */
	final void showPhotoDialog() {
		View view = View.inflate(this, R.layout.dialog_get_photo, null);
		photoDialog = new Dialog(this, R.style.Dialog);
		photoDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		photoDialog.show();
		TextView forMedia = (TextView) view.findViewById(R.id.tv_for_media);
		TextView forCamera = (TextView) view.findViewById(R.id.tv_for_camera);
		forMedia.setOnClickListener(this);
		forCamera.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1 为图库选择，2 为拍照
		switch (requestCode) {
		case 1:
			handleImageResult(resultCode, data, 1);
			break;
		case 2:
			handleImageResult(resultCode, data, 2);
			break;

		default:
			break;
		}
	}

	/**
	 * 处理图片获取的结果
	 * 
	 * @param resultCode
	 * @param data
	 * @param requestCode
	 */
	public void handleImageResult(int resultCode, Intent data, int requestCode) {
		Uri uri = null;
		if (resultCode == RESULT_OK) {
			// 判断SD卡是否可用
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				ToastUtils.show(getApplicationContext(), "SD卡不可用");
			} else {
				// A gallery pick returns its content Uri in the Intent, which may be null; a photo
				// has no Uri in the result and is read from cameraFile instead.
				if (requestCode == 1) {
					if (data != null) {
						uri = data.getData();
					}
				} else if (requestCode == 2) {
					uri = Uri.fromFile(cameraFile);
				}
				if (uri != null) {
					// Any exception from reading, decoding or a missing tile view ends in a
					// failure toast, the same one shown for a cancelled pick.
					try {
						// Reading through the content resolver handles both the gallery's content
						// Uri and the camera's file Uri.
						byte[] buffer = ImageUtils.readAllBytes(getContentResolver().openInputStream(
								Uri.parse(uri.toString())));
						Bitmap bitmap = ImageUtils.decodeSampledBitmap(getApplicationContext(), buffer);
						// The tile is found by its tag: getView tags each image with its position
						// and each delete icon with position + 100, so for pendingPosition 2 the
						// views carry tags 2 and 102; the tile is updated in place rather than by
						// rebinding the adapter.
						ImageView imageView = (ImageView) imageGrid.findViewWithTag(pendingPosition);
						ImageView deleteView = (ImageView) imageGrid.findViewWithTag(pendingPosition + 100);
						imageView.setImageBitmap(bitmap);
						deleteView.setVisibility(View.VISIBLE);
						newBitmaps.add(bitmap);
						updateSaveButton();
					} catch (Exception e) {
						ToastUtils.show(getApplicationContext(), "图片获取失败");
					}
				}
			}
		} else {
			ToastUtils.show(getApplicationContext(), "图片获取失败");
		}
	}

	/**
	 * 更新保存按钮状态
	 */
	final void updateSaveButton() {
		if (newBitmaps.size() == 0) {
			saveView.setEnabled(false);
		} else {
			saveView.setEnabled(true);
		}
	}

	/**
	 * Shows the server images first, then the new bitmaps, then one add tile, with at most four
	 * tiles in total.
	 */
	class ImageAdapter extends BaseAdapter {
		final BusinessCompanyImagesActivity activity = BusinessCompanyImagesActivity.this;
		@Override
		public int getCount() {
			// Tile count is the number of images plus one add tile, capped at four: 2 stored and 1
			// new give 4 with the add tile last; 3 and 1 give 4 with no add tile; no images at all
			// give 1, just the add tile.
			return (companyImages.size() + newBitmaps.size()) > 3 ? 4 : (companyImages.size() + newBitmaps.size() + 1);
		}

		@Override
		public Object getItem(int position) {
			// The position equal to the image total is the add tile and yields null; lower
			// positions map first to companyImages and then to newBitmaps, e.g. with 2 stored
			// images position 3 gives newBitmaps.get(1).
			return position == (companyImages.size() + newBitmaps.size()) ? null
					: (position < companyImages.size() ? companyImages.get(position) : newBitmaps.get(position
							- companyImages.size()));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(), R.layout.activity_business_company_images_item,
						null);

				holder.imageView = (ImageView) convertView.findViewById(R.id.iv_company_image);
				holder.deleteView = (ImageView) convertView.findViewById(R.id.iv_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Tags are set again on every call because a recycled view may carry an old position;
			// handleImageResult finds tiles by these tags.
			holder.imageView.setTag(position);
			holder.deleteView.setTag(position + 100);
			if (position < companyImages.size()) {
				ImageLoader.getInstance().displayImage(imageBaseUrl + companyImages.get(position).smallUrl,
						holder.imageView);
				holder.deleteView.setVisibility(View.VISIBLE);
			} else if (position >= companyImages.size()
					&& position < (companyImages.size() + newBitmaps.size())) {
				holder.imageView.setImageBitmap(newBitmaps.get(position
						- companyImages.size()));
				holder.deleteView.setVisibility(View.VISIBLE);
			} else {
				// The add tile hides its delete icon, and only it gets an ImageAddClickListener on
				// its image, given this adapter and the position.
				holder.deleteView.setVisibility(View.INVISIBLE);
				holder.imageView.setImageResource(R.drawable.check_icon_add_to);
				holder.imageView.setOnClickListener(new ImageAddClickListener(this, position));
			}
			// Every tile, the add tile included, gets a remove listener on its delete icon, even
			// though that icon is hidden on the add tile.
			holder.deleteView.setOnClickListener(new ImageRemoveClickListener(this, position));
			return convertView;
		}
	}

	static class ViewHolder {
		ImageView imageView;
		ImageView deleteView;
	}

	@Override
	protected void onDestroy() {
		// Cancelling the upload and recycling the new bitmaps frees them when the page closes;
		// bitmaps that are null or already recycled are skipped.
		if (uploadTask != null && !uploadTask.isCancelled()) {
			uploadTask.cancel(true);
		}
		if (newBitmaps != null) {
			for (Bitmap bitmap : newBitmaps) {
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		super.onDestroy();
	}
}
