/*
 * Lets a business fill four attestation image slots (business license, shop image and two business
 * cards) from the gallery or camera, show images already stored on the server, delete them, and
 * upload new picks. loadData reads the company from the application, disables Save, binds every
 * click to onClick and, when online, requests the existing images; showAuthenticationImages fills
 * slots from the returned data. Tapping an empty slot stores its slot constant in pendingType and
 * opens a picker dialog; the gallery or camera result is decoded in handleImageResult and placed
 * in the slot that pendingType names. pendingType and cameraFile are saved and restored with the
 * instance state, so a result that arrives after the page is recreated still reaches the right
 * slot. Locally picked bitmaps drive the Save button, are sent by uploadImages and are recycled on
 * local delete and in onDestroy.
 */
package com.branevel.peiniang.activity.business;

import com.branevel.peiniang.AppGlobals;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevel.peiniang.AppConfig;
import com.branevel.peiniang.PeiNiangApplication;
import com.branevel.peiniang.R;
import com.branevel.peiniang.base.BaseActivity;
import com.branevel.peiniang.bean.AuthenticationImage;
import com.branevel.peiniang.bean.BusinessInfo;
import com.branevel.peiniang.bean.GetDataContent;
import com.branevel.peiniang.bean.MessageInfo;
import com.branevel.peiniang.bean.UploadFile;
import com.branevel.peiniang.network.DetailContentTask;
import com.branevel.peiniang.network.UploadFileTask;
import com.branevel.peiniang.util.DialogUtils;
import com.branevel.peiniang.util.FileUtils;
import com.branevel.peiniang.util.ImageUtils;
import com.branevel.peiniang.util.NetworkUtils;
import com.branevel.peiniang.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家认证资料页，对应的商家界面是商家认证-->认证资料
 */
public class BusinessAttestationDataActivity extends BaseActivity {
    /**
     * Slot identifiers 0 to 3, stored in pendingType when a slot is tapped and switched on in
     * handleImageResult to choose which view, flag and bitmap receive the new image.
     */
    public static final int TYPE_BUSINESS_LICENSE = 0x00;
    public static final int TYPE_SHOP_IMAGE = 0x01;
    public static final int TYPE_BUSINESS_CARD = 0X02;
    public static final int TYPE_BUSINESS_CARD2 = 0X03;
    /**
     * 相机图片的路径
     **/
    private File cameraFile;
    /**
     * Each flag is true while its slot shows an image, whether from the server or picked locally;
     * while true, tapping the image does nothing, so only the slot's delete button can make the
     * slot pickable again.
     */
    boolean hasLicense = false;//是否已经上传营业执照
    boolean hasShopImage = false;//是否已经上传门店形象照
    boolean hasBusinessCard = false;//是否已经上传名片
    boolean hasBusinessCard2 = false;//是否已经上传另一张名片
    /**
     * Server records set by showAuthenticationImages; a non-null record makes the matching delete
     * button send a server delete by its id instead of clearing the slot locally.
     */
    AuthenticationImage.Image businessLicense;//营业执照图片信息
    AuthenticationImage.Image shopImage;//门店形象照信息
    /**
     * Index 0 belongs to the first card view and index 1 to the second; entries past index 1 are
     * never shown or deleted.
     */
    List<AuthenticationImage.Image> businessCards;//名片信息
    /**
     * Slot that the next gallery or camera result fills, set just before the picker dialog opens.
     */
    private int pendingType = TYPE_BUSINESS_LICENSE;
    /**
     * Kept so onDestroy can cancel an upload still in progress.
     */
    private AsyncTask uploadTask;
    ImageView licenseView;
    ImageView licenseDeleteView;
    ImageView shopImageView;
    ImageView shopImageDeleteView;
    ImageView businessCardView;
    ImageView businessCardDeleteView;
    ImageView businessCardView2;
    ImageView businessCardDeleteView2;
    private RelativeLayout backLayout;
    private TextView titleView;
    TextView saveView;
    private BusinessInfo.Company company;//商家公司的信息

    /**
     * Locally picked images not yet uploaded; any non-null bitmap enables Save, and each one is
     * recycled and set to null on local delete and in onDestroy.
     */
    private Bitmap licenseBitmap;//营业执照的图片
    private Bitmap shopImageBitmap;//门店形象照的图片
    private Bitmap businessCardBitmap;//名片的图片
    private Bitmap businessCard2Bitmap;//另一张名片的图片
    /**
     * Latest picker dialog; dismissed after the user chooses gallery or camera.
     */
    private Dialog photoDialog;

    @Override
    public void initViews() {
        // The layout must be set before the findViewById calls, and loadData uses these views, so
        // initViews must run before loadData.
        setContentView(R.layout.activity_business_attestation_data);
        licenseView = (ImageView) findViewById(R.id.iv_business_license);
        licenseDeleteView = (ImageView) findViewById(R.id.iv_business_license_delete);
        shopImageView = (ImageView) findViewById(R.id.iv_shop_image);
        shopImageDeleteView = (ImageView) findViewById(R.id.iv_shop_image_delete);
        businessCardView = (ImageView) findViewById(R.id.iv_business_card);
        businessCardDeleteView = (ImageView) findViewById(R.id.iv_business_card_delete);
        businessCardView2 = (ImageView) findViewById(R.id.iv_business_card2);
        businessCardDeleteView2 = (ImageView) findViewById(R.id.iv_business_card_delete2);
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        saveView = (TextView) findViewById(R.id.tv_save);

    }

    @Override
    public void loadData() {
        // loadCompany must run before checkNetworkAndFetchImages because the fetch reads
        // company.id; the title bar starts with Save disabled until a local image is picked.
        setupTitleBar();
        loadCompany();
        bindClickListeners();
        checkNetworkAndFetchImages();
    }

    private void checkNetworkAndFetchImages() {
        // When offline, only a toast is shown, so every slot keeps its placeholder and all flags
        // stay false.
        if (NetworkUtils.isNetworkAvailable(this)) {
            DialogUtils.showLoading(this, null);
            fetchAuthenticationImages();
        } else {
            ToastUtils.show(getApplicationContext(), "网络异常");
        }
    }

    private void fetchAuthenticationImages() {
        GetDataContent content = new GetDataContent();
        // The request carries the access token and company id and is parsed as
        // AuthenticationImage; the callback is handed this activity.
        content.url = ApiUrls.BASE_URL + ApiUrls.IMAGE_AUTHENTICATION_PATH;
        content.result = AuthenticationImage.class;//返回结果Entity
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", AppGlobals.userToken);
        params.put("companyId", company.id);
        content.params = params;
        new DetailContentTask(new AttestationImageLoadCallback(this)).execute(content);
    }

    /**
     * Only local bitmaps count, so images loaded from the server never enable Save; for example,
     * picking a license enables Save and deleting it again disables it.
     */
    private void updateSaveButton() {
        if (licenseBitmap != null || shopImageBitmap != null || businessCardBitmap != null || businessCard2Bitmap != null) {
            saveView.setEnabled(true);
        } else {
            saveView.setEnabled(false);
        }
    }

    /**
     * Each image URL is the response's fileAccess prefix followed by the record's smallUrl; a slot
     * with no record keeps its placeholder, and this method only ever sets flags to true and never
     * clears them.
     */
    public void showAuthenticationImages(AuthenticationImage.Data data) {
        String fileAccess = data.fileAccess;
        businessLicense = data.businessLicense;
        shopImage = data.shopImage;
        businessCards = data.businessCard;
        // 获取到ImageLoader的实例
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (businessLicense != null) {//显示营业执照的图片
            imageLoader.displayImage(fileAccess + businessLicense.smallUrl, licenseView);
            hasLicense = true;
            licenseDeleteView.setVisibility(View.VISIBLE);
        }
        if (shopImage != null) {//显示门店形象照的照片
            imageLoader.displayImage(fileAccess + shopImage.smallUrl, shopImageView);
            hasShopImage = true;
            shopImageDeleteView.setVisibility(View.VISIBLE);
        }
        // Only the first two cards are shown, in list order: index 0 in the first card view and
        // index 1 in the second; with one card the second slot stays empty.
        if (businessCards != null && businessCards.size() > 0) {//显示名片
            if (businessCards.size() > 0) {
                imageLoader.displayImage(fileAccess + businessCards.get(0).smallUrl, businessCardView);
                hasBusinessCard = true;
                businessCardDeleteView.setVisibility(View.VISIBLE);
            }
            if (businessCards.size() > 1) {
                imageLoader.displayImage(fileAccess + businessCards.get(1).smallUrl, businessCardView2);
                hasBusinessCard2 = true;
                businessCardDeleteView2.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindClickListeners() {
        // All ten views share this activity as listener, so every tap is routed through onClick by
        // view id.
        backLayout.setOnClickListener(this);
        saveView.setOnClickListener(this);
        licenseDeleteView.setOnClickListener(this);
        shopImageDeleteView.setOnClickListener(this);
        businessCardDeleteView.setOnClickListener(this);
        businessCardDeleteView2.setOnClickListener(this);
        licenseView.setOnClickListener(this);
        shopImageView.setOnClickListener(this);
        businessCardView.setOnClickListener(this);
        businessCardView2.setOnClickListener(this);
    }

    private void setupTitleBar() {
        titleView.setVisibility(View.VISIBLE);
        saveView.setVisibility(View.VISIBLE);
        saveView.setEnabled(false);
        titleView.setText("认证资料");
    }

    private void loadCompany() {
        PeiNiangApplication app = (PeiNiangApplication) this.getApplication();//获取公司（商家）相关信息
        company = app.businessData.company;
    }

    /**
     * 认证资料页的点击事件
     */
    @Override
    public void onClick(View v) {
        // An image tap opens the picker only when its slot is empty; a delete tap on a slot with a
        // server record sends deleteImage and leaves the view unchanged here, otherwise it resets
        // the slot locally.
        switch (v.getId()) {
            case R.id.iv_business_license:    //营业执照的图标
                if (!hasLicense) {
                    pendingType = TYPE_BUSINESS_LICENSE;
                    showPhotoDialog();
                }
                break;
            case R.id.iv_business_license_delete:  //营业执照的删除按钮
                if (businessLicense != null) {
                    deleteImage(businessLicense.id);
                } else {
                    // Local reset: placeholder image, flag cleared, delete button hidden, the
                    // picked bitmap recycled and nulled, then Save recomputed, since this may have
                    // been the last local image.
                    licenseView.setImageResource(R.drawable.check_icon_add_to);
                    hasLicense = false;
                    licenseDeleteView.setVisibility(View.INVISIBLE);
                    if (licenseBitmap != null && !licenseBitmap.isRecycled()) {
                        licenseBitmap.recycle();
                        licenseBitmap = null;
                    }
                    updateSaveButton();
                }
                break;
            case R.id.iv_shop_image: //门店形象照的图标
                if (!hasShopImage) {
                    pendingType = TYPE_SHOP_IMAGE;
                    showPhotoDialog();
                }
                break;
            case R.id.iv_shop_image_delete: //门店形象照的删除图标
                if (shopImage != null) {
                    deleteImage(shopImage.id);
                } else {
                    shopImageView.setImageResource(R.drawable.check_icon_add_to);
                    hasShopImage = false;
                    shopImageDeleteView.setVisibility(View.INVISIBLE);
                    if (shopImageBitmap != null && !shopImageBitmap.isRecycled()) {
                        shopImageBitmap.recycle();
                        shopImageBitmap = null;
                    }
                    updateSaveButton();
                }
                break;
            case R.id.iv_business_card: //名片照的图标
                if (!hasBusinessCard) {
                    pendingType = TYPE_BUSINESS_CARD;
                    showPhotoDialog();
                }
                break;
            case R.id.iv_business_card_delete: //名片照的删除图标
                // The list must hold an entry at index 0 that is not null; otherwise the first
                // card is treated as a local pick and cleared on the device.
                if (businessCards != null && businessCards.size() > 0 && businessCards.get(0) != null) {
                    deleteImage(businessCards.get(0).id);
                } else {
                    businessCardView.setImageResource(R.drawable.check_icon_add_to);
                    hasBusinessCard = false;
                    businessCardDeleteView.setVisibility(View.INVISIBLE);
                    if (businessCardBitmap != null && !businessCardBitmap.isRecycled()) {
                        businessCardBitmap.recycle();
                        businessCardBitmap = null;
                    }
                    updateSaveButton();
                }
                break;
            case R.id.iv_business_card2://另一个名片的图标
                if (!hasBusinessCard2) {
                    pendingType = TYPE_BUSINESS_CARD2;
                    showPhotoDialog();
                }
                break;
            case R.id.iv_business_card_delete2:
                // Same rule as the first card, but for index 1, so a list holding only one card
                // clears the second slot locally.
                if (businessCards != null && businessCards.size() > 1 && businessCards.get(1) != null) {
                    deleteImage(businessCards.get(1).id);
                } else {
                    businessCardView2.setImageResource(R.drawable.check_icon_add_to);
                    hasBusinessCard2 = false;
                    businessCardDeleteView2.setVisibility(View.INVISIBLE);
                    if (businessCard2Bitmap != null && !businessCard2Bitmap.isRecycled()) {
                        businessCard2Bitmap.recycle();
                        businessCard2Bitmap = null;
                    }
                    updateSaveButton();
                }
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_save://保存时进行的上传操作
                // The loading dialog is shown before uploadImages only when a network is
                // available; offline, Save stays enabled and nothing is sent.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    DialogUtils.showLoading(this, null);
                    uploadImages();
                } else {
                    ToastUtils.show(getApplicationContext(), "网络异常");
                }
                break;
            // pendingType was already set by the slot tap, so the dialog only chooses the image
            // source; the dialog is dismissed after the picker is launched.
            case R.id.tv_for_media:
                openGallery();
                if (photoDialog != null) {
                    photoDialog.dismiss();
                }
                break;
            case R.id.tv_for_camera:
                openCamera();
                if (photoDialog != null) {
                    photoDialog.dismiss();
                }
                break;
        }
    }

    /**
     * 商家认证资料的上传设置
     */
    private void uploadImages() {
        // Save is disabled before the request is built, so it cannot be tapped again during the
        // upload.
        saveView.setEnabled(false);//上传期间禁用保存按钮
        UploadFile uploadFile = new UploadFile();
        uploadFile.url = ApiUrls.BASE_URL + ApiUrls.UPLOAD_IMAGE_PATH;//上传图片网址
        Map<String, String> params = new HashMap<String, String>();
        params.put("companyId", company.id);
        params.put("accessToken", AppGlobals.userToken);
        uploadFile.params = params;
        // All three keys are always put, even with empty lists; both cards share the key
        // businessCard, first card before second, so if only the second card was picked, that list
        // holds one stream.
        Map<String, List<InputStream>> fileList = new HashMap<String, List<InputStream>>();
        List<InputStream> businessCardTemp = new ArrayList<InputStream>();
        if (businessCardBitmap != null) {
            businessCardTemp.add(ImageUtils.bitmapToStream(businessCardBitmap));//商家名片(第一个)需要上传的图片
        }
        if (businessCard2Bitmap != null) {
            businessCardTemp.add(ImageUtils.bitmapToStream(businessCard2Bitmap));//商家名片(第二个)需要上传的图片
        }
        fileList.put("businessCard", businessCardTemp);//网络存储的关键字（用于上传图片）
        List<InputStream> businessLicenseTemp = new ArrayList<InputStream>();
        if (licenseBitmap != null) {
            businessLicenseTemp.add(ImageUtils.bitmapToStream(licenseBitmap));//商家营业执照需要上传的图片
        }
        fileList.put("businessLicense", businessLicenseTemp);//网络存储的关键字（用于上传图片）
        List<InputStream> shopImageTemp = new ArrayList<InputStream>();
        if (shopImageBitmap != null) {
            shopImageTemp.add(ImageUtils.bitmapToStream(shopImageBitmap));//商家信息形象需要上传的图片
        }
        fileList.put("shopImage", shopImageTemp);//网络存储的关键字（用于上传图片）
        uploadFile.fileList = fileList;//传参
        // The running task is kept in uploadTask so onDestroy can cancel it.
        uploadTask = new UploadFileTask(new ImageUploadCallback(this)).execute(uploadFile);
    }

    /**
     * 删除指定ID的图片
     */
    private void deleteImage(String imageId) {
        // The loading dialog is shown here rather than by the caller; the callback receives
        // imageId along with the activity.
        DialogUtils.showLoading(this, null);
        GetDataContent content = new GetDataContent();
        content.url = ApiUrls.BASE_URL + ApiUrls.DELETE_IMAGE_PATH;
        content.result = MessageInfo.class;//返回结果Entity
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", AppGlobals.userToken);
        params.put("imageId", imageId);
        params.put("companyId", company.id);
        content.params = params;
        new DetailContentTask(new AttestationImageDeleteCallback(this, imageId)).execute(content);
    }

    /**
     * 添加图片的对话框,手机根据相关操作，调用相应的api，跳转到相应的页面
     */
    private void showPhotoDialog() {
        // The dialog fills the screen, and its two buttons use this activity as listener, so the
        // user's choice arrives in onClick as tv_for_media or tv_for_camera.
        View view = View.inflate(this, R.layout.dialog_get_photo, null);
        photoDialog = new Dialog(this, R.style.Dialog);
        photoDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        photoDialog.show();
        TextView forMedia = (TextView) view.findViewById(R.id.tv_for_media);
        TextView forCamera = (TextView) view.findViewById(R.id.tv_for_camera);
        forMedia.setOnClickListener(this);
        forCamera.setOnClickListener(this);
    }

    /**
     * 从图库选择找图片
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 1 is handled as a gallery result in onActivityResult.
        startActivityForResult(intent, 1);
    }

    /**
     * 向指定路径拍照
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output file is created before launch and kept in cameraFile; the camera result is
        // later read from this file, not from the returned intent.
        cameraFile = FileUtils.createImageFile();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, 2);
    }

    /** The camera writes to cameraFile, which is kept with its slot while the page is made anew. */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // pendingType is saved together with cameraFile so that, after recreation, a camera result
        // is still placed in the slot that was tapped.
        outState.putSerializable("cameraFile", cameraFile);
        outState.putInt("pendingType", pendingType);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
        pendingType = savedInstanceState.getInt("pendingType");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 means gallery and 2 means camera; the code is passed on as typeCode.
        switch (requestCode) {
            case 1: // 从图库选取
                handleImageResult(resultCode, data, 1);
                break;
            case 2: // 拍照
                handleImageResult(resultCode, data, 2);
                break;
            default:
                break;
        }
    }

    /**
     * 处理图库或拍照返回的图片
     */
    public void handleImageResult(int resultCode, Intent data, int typeCode) {
        // The image is read only when the result is OK and external storage is mounted; a gallery
        // result without data or a null Uri leaves every slot unchanged without a message.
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
                    // cameraFile is the file given to the camera in openCamera, or the one
                    // restored in onRestoreInstanceState if the page was recreated.
                    uri = Uri.fromFile(cameraFile);
                }
                if (uri != null) {
                    // A read or decode failure is told, and the slot and Save stay unchanged.
                    try {
                        // The whole stream is read into bytes and then decoded with sampling by
                        // ImageUtils; any exception from opening, reading or decoding reaches the
                        // catch below.
                        byte[] bitmapBytes = ImageUtils.readAllBytes(getContentResolver().openInputStream(Uri.parse(uri.toString())));
                        Bitmap bitmap = ImageUtils.decodeSampledBitmap(getApplicationContext(), bitmapBytes);
                        // The decoded bitmap goes to the slot in pendingType, which sets its view,
                        // flag, delete button and bitmap field together.
                        switch (pendingType) {
                            case TYPE_BUSINESS_LICENSE:
                                licenseView.setImageBitmap(bitmap);
                                hasLicense = true;
                                licenseDeleteView.setVisibility(View.VISIBLE);
                                licenseBitmap = bitmap;
                                break;
                            case TYPE_SHOP_IMAGE:
                                shopImageView.setImageBitmap(bitmap);
                                hasShopImage = true;
                                shopImageDeleteView.setVisibility(View.VISIBLE);
                                shopImageBitmap = bitmap;
                                break;
                            case TYPE_BUSINESS_CARD:
                                businessCardView.setImageBitmap(bitmap);
                                hasBusinessCard = true;
                                businessCardDeleteView.setVisibility(View.VISIBLE);
                                businessCardBitmap = bitmap;
                                break;
                            case TYPE_BUSINESS_CARD2:
                                businessCardView2.setImageBitmap(bitmap);
                                hasBusinessCard2 = true;
                                businessCardDeleteView2.setVisibility(View.VISIBLE);
                                businessCard2Bitmap = bitmap;
                                break;
                        }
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

    @Override
    protected void onDestroy() {
        // The pending upload is cancelled with interruption before the local bitmaps are recycled,
        // and super.onDestroy runs last.
        if (uploadTask != null) {
            uploadTask.cancel(true);
        }
        if (licenseBitmap != null && !licenseBitmap.isRecycled()) {
            licenseBitmap.recycle();
            licenseBitmap = null;
        }
        if (shopImageBitmap != null && !shopImageBitmap.isRecycled()) {
            shopImageBitmap.recycle();
            shopImageBitmap = null;
        }
        if (businessCardBitmap != null && !businessCardBitmap.isRecycled()) {
            businessCardBitmap.recycle();
            businessCardBitmap = null;
        }
        if (businessCard2Bitmap != null && !businessCard2Bitmap.isRecycled()) {
            businessCard2Bitmap.recycle();
            businessCard2Bitmap = null;
        }
        super.onDestroy();
    }
}
