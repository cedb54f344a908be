/*
 * Edits the company's contact name, short name, full name and logo. loadData reads the company and
 * the image URL prefix from the application and fills the form, and the text watcher enables Save
 * only when something differs from the stored company or a new logo waits. Tapping the logo opens
 * a dialog; the gallery (request 1) or camera (request 2) result is passed to ClipImageActivity
 * (request 3), and the cropped file named in its result is decoded into logoBitmap. Save checks
 * the network, then uploadLogo either uploads the logo through UploadFileTask or, with no logo
 * waiting, calls saveCompanyInfo directly, which checks the three fields and sends them through
 * CompanyMessageTask.
 */
package com.branevel.peiniang.activity.business;

import com.branevel.peiniang.AppGlobals;
import com.branevel.peiniang.ApiUrls;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevel.peiniang.AppConfig;
import com.branevel.peiniang.PeiNiangApplication;
import com.branevel.peiniang.R;
import com.branevel.peiniang.base.BaseActivity;
import com.branevel.peiniang.bean.BusinessInfo;
import com.branevel.peiniang.bean.CompanyInfo;
import com.branevel.peiniang.bean.UploadFile;
import com.branevel.peiniang.network.CompanyMessageTask;
import com.branevel.peiniang.network.UploadFileTask;
import com.branevel.peiniang.util.DialogUtils;
import com.branevel.peiniang.util.FileUtils;
import com.branevel.peiniang.util.ImageUtils;
import com.branevel.peiniang.util.NetworkUtils;
import com.branevel.peiniang.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 商家基本信息页，对应的商家界面是商家认证-->基本信息
 *
 */
public class BusinessBasicInfoActivity extends BaseActivity implements
		TextWatcher {
	private ImageView logoView;
	private EditText contactsView;
	private EditText shortNameView;
	private EditText fullNameView;
	/**
	 * Read from the application in loadCompany; when it is null, the form stays empty and the id
	 * sent on save is an empty string.
	 */
	BusinessInfo.Company company;//存储公司信息
	private String fileAccess;//商家logo图片地址的公共前缀
	private TextView saveView;
	/**相机图片的路径**/
	private File cameraFile;
	private Dialog photoDialog;

	/**
	 * Cropped logo waiting to be uploaded; while non-null, uploadLogo sends it and
	 * afterTextChanged keeps Save enabled.
	 */
	Bitmap logoBitmap;//logo图片
	private TextView titleView;
	private RelativeLayout backLayout;
	private AsyncTask uploadTask;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_basic_information);
		logoView = (ImageView) findViewById(R.id.iv_logo);
		contactsView = (EditText) findViewById(R.id.et_contacts);
		shortNameView = (EditText) findViewById(R.id.et_short_name);
		fullNameView = (EditText) findViewById(R.id.et_full_name);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		saveView = (TextView) findViewById(R.id.tv_save);

	}

	/**
	 * 初始化以及获取公司的相关信息（名字，地址，联系人等等）
	 */
	@Override
	public void loadData() {
		setupTitleBar();
		loadCompany();
		bindClickListeners();
		// Watchers are added before fillForm, so each setText there runs afterTextChanged, which
		// leaves Save disabled when the fields match the stored company.
		bindTextWatchers();
		fillForm();
	}

	private void bindTextWatchers() {
		contactsView.addTextChangedListener(this);
		shortNameView.addTextChangedListener(this);
		fullNameView.addTextChangedListener(this);
	}

	private void setupTitleBar() {
		titleView.setVisibility(View.VISIBLE);
		saveView.setVisibility(View.VISIBLE);
		saveView.setEnabled(false);
		titleView.setText("基本信息");
	}

	private void bindClickListeners() {
		saveView.setOnClickListener(this);
		logoView.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}

	private void fillForm() {

		if (company != null) {
			contactsView.setText(company.contacts);
			shortNameView.setText(company.name);
			fullNameView.setText(company.fullName);
			try {
				// An empty or null logo path is turned into an exception so it shares the catch
				// with any failure from displayImage; both cases show the add placeholder.
				if (StringUtils.isNotEmpty(company.logo)) {
					ImageLoader.getInstance().displayImage(
							fileAccess + company.logo,
							logoView);
				} else {
					throw new Exception();
				}
			} catch (Exception e) {
				logoView.setImageResource(R.drawable.icon_add_to);
			}
		}
	}

	private void loadCompany() {
		PeiNiangApplication app = (PeiNiangApplication) this.getApplication();
		company = app.businessData.company;
		fileAccess = app.businessData.fileAccess;
	}

	/**
	 * 基本信息页的点击事件封装
	 */
	@Override
	public void onClick(View v) {
		// Unlike the fields, the logo can always be replaced: every tap on it opens the picker
		// dialog.
		switch (v.getId()) {
			case R.id.iv_logo://添加logo
				showPhotoDialog();
				break;
			case R.id.rl_back:
				finish();
				break;
			case R.id.tv_save:
				submitBasicInfo();//保存，提交公司基本信息
				break;
			case R.id.tv_for_media://从“我的照片”中选择图片
				openGallery();
				if (photoDialog != null)
					photoDialog.dismiss();
				break;
			case R.id.tv_for_camera://用手机拍照
				openCamera();
				if (photoDialog != null)
					photoDialog.dismiss();
				break;
		}
	}

	/**
	 * 向指定路径拍照
	 */
	private void openCamera() {
		Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file must exist before launch because the camera writes to it and handleImageResult
		// later reads the photo from cameraFile.
		cameraFile = FileUtils.createImageFile();// 创建用来保存照片的文件
		cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(cameraFile));
		startActivityForResult(cameraintent, 2);
	}

	/** The camera writes to cameraFile, which is kept while the page is made anew. */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("cameraFile", cameraFile);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
	}

	/**选择修改logo后的button对话框*/
	private void showPhotoDialog() {
		View view = View.inflate(this, R.layout.dialog_get_photo, null);
		photoDialog = new Dialog(this, R.style.Dialog);
		photoDialog.setContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		photoDialog.show();
		//对话框的两个按钮
		TextView forMedia = (TextView) view.findViewById(R.id.tv_for_media);//从图库选择logo图片
		TextView forCamera = (TextView) view.findViewById(R.id.tv_for_camera);//利用本机的相机功能
		forMedia.setOnClickListener(this);
		forCamera.setOnClickListener(this);
	}

	/**打开选择图片的选项卡*/
	private void openGallery() {
		Intent openGalleryIntent = new Intent(Intent.ACTION_PICK, null);
		openGalleryIntent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(openGalleryIntent, 1);
	}

	/**处理对logo裁剪后传回的图片*/
	private void handleCropResult(Intent data) {
		// The crop activity's result must carry the cropped file under the extra bitmapFile; the
		// file is read through the content resolver and decoded with sampling.
		Uri uri = Uri.fromFile((File) data.getSerializableExtra("bitmapFile"));//获取文件Uri
		ContentResolver resolver = getContentResolver();//获取当前的上下文内容解析器
		try {
			//通过InputStream解码原始logo图片
			byte[] bitmapBytes = ImageUtils.readAllBytes(resolver.openInputStream(Uri.parse(uri.toString())));
			logoBitmap = ImageUtils.decodeSampledBitmap(getApplicationContext(), bitmapBytes);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.show(this, "图片裁剪失败");
		}
		// If decoding fails, logoBitmap keeps any earlier logo, so Save then depends on whether a
		// logo from an earlier crop still waits.
		if (logoBitmap != null) {
			saveView.setEnabled(true);
			logoView.setImageBitmap(logoBitmap);
			if (logoBitmap != null && logoBitmap.isRecycled()) {
				logoBitmap.recycle();
			}
		} else {
			saveView.setEnabled(false);
		}
	}

	/**
	 * 提交公司基础信息
	 */
	private void submitBasicInfo() {
		// Offline, only a toast is shown; neither the logo nor the fields are sent.
		if (NetworkUtils.isNetworkAvailable(this)) {
			uploadLogo();
		} else {
			ToastUtils.show(getApplicationContext(), "无法连接网络");
		}
	}

	/**
	 * The fields are checked in order contacts, short name, full name, and the first empty one is
	 * reported after the loading dialog is dismissed; for example, contacts of "  " trims to ""
	 * and gives the contacts message.
	 */
	final void saveCompanyInfo() {
		String contacts = contactsView.getText().toString().trim();
		String shortName = shortNameView.getText().toString().trim();
		String fullName = fullNameView.getText().toString().trim();

		if (StringUtils.isEmpty(contacts)) {
			DialogUtils.dismissLoading();
			ToastUtils.show(this, "联系人不能为空");
		} else if (StringUtils.isEmpty(shortName)) {
			DialogUtils.dismissLoading();
            ToastUtils.show(this, "简称不能为空");
		} else if (StringUtils.isEmpty(fullName)) {
			DialogUtils.dismissLoading();
			ToastUtils.show(this, "全称不能为空");
		} else {
			DialogUtils.showLoading(this, null);
			CompanyInfo info = new CompanyInfo();
			info.id = company == null ? "" : company.id;
			info.contacts = contacts;
			info.name = shortName;
			info.fullName = fullName;
			CompanyMessageTask task = new CompanyMessageTask(
					new CompanyInfoUpdateCallback(this));
			task.execute(info);
		}
	}

	/**
	 * 上传logo图片
	 */
	private void uploadLogo() {
		// With a logo waiting, it is sent under the key logo with the company id, or an empty id
		// when there is no company; with none, the fields are saved at once.
		if (logoBitmap != null) {
			UploadFile task = new UploadFile();
            task.url = ApiUrls.BASE_URL + ApiUrls.UPLOAD_LOGO_PATH;
            Map<String, String> params = new HashMap<String, String>();
            params.put("companyId", company == null ? "" : company.id);
            params.put("accessToken", AppGlobals.userToken);
            task.params = params;
            Map<String, List<InputStream>> fileList = new HashMap<String, List<InputStream>>();
            List<InputStream> logoTemp = new ArrayList<InputStream>(); // 需要上传的图片
            logoTemp.add(ImageUtils.bitmapToStream(logoBitmap)); //把需要上传的bitmap转化为InputStream
            fileList.put("logo", logoTemp);//网络存储的关键字（用于上传图片）
            task.fileList = fileList;//传参数
			uploadTask = new UploadFileTask(new LogoUploadCallback(this))
					.execute(task);
		} else {
			saveCompanyInfo();
		}
	}

	/**
	 * 对图片进行处理
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 1 and 2 share one handler that receives the code; for code 3, a missing result
		// intent is ignored silently and a cancelled crop gives a toast.
		switch (requestCode) {
		case 1: // 从相册图库选取
		case 2: // 拍照
			handleImageResult(resultCode, data, requestCode);
			break;
		case 3: // 裁减图片
			if (data != null) {
				if (resultCode == RESULT_OK) {
					handleCropResult(data);
				} else {
					ToastUtils.show(this, "图片裁剪失败");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取图片之后执行
	 * */
	public void handleImageResult(int resultCode, Intent data, int typeCode) {
		Uri uri = null;
		if (resultCode == RESULT_OK) {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				ToastUtils.show(getApplicationContext(), "SD卡不可用");
			} else {
				if (typeCode == 1) {// 图库
					if (data != null) {
						uri = data.getData();
					}
				} else if (typeCode == 2) {// 拍照
					uri = Uri.fromFile(cameraFile);
				}
				if (uri != null) {
					try {
						// 启动图片裁剪
						Intent intent = new Intent(this,
								ClipImageActivity.class);
						intent.putExtra("uri", uri);
						startActivityForResult(intent, 3);
					} catch (Exception e) {
					}
				}
			}
		} else {
			ToastUtils.show(getApplicationContext(), "图片获取失败");
		}
	}

	@Override
	protected void onStop() {
		// Leaving the page cancels the upload; a new logo stays shown and is uploaded by the next save.
		if (uploadTask != null && !uploadTask.isCancelled()) {
			uploadTask.cancel(true);
		}
		super.onStop();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Save is disabled only when all three trimmed fields equal the company's values, e.g. "Li "
	 * trims to "Li" and matches "Li", and no new logo waits. With no company, or a null stored
	 * value, Save is enabled.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		String contacts = contactsView.getText().toString().trim();
		String shortName = shortNameView.getText().toString().trim();
		String fullName = fullNameView.getText().toString().trim();

		if (company != null && logoBitmap == null && (contacts.equals(company.contacts))
				&& (shortName.equals(company.name))
				&& (fullName.equals(company.fullName))) {
			saveView.setEnabled(false);
		} else {
			saveView.setEnabled(true);
		}
	}
}
