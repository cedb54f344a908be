/*
 * Shows and edits the list of brands linked to one company for a given account type. loadData
 * reads companyId and accountType from the launching intent, then fetches the current relations,
 * which a RelationBrandCallback receives together with this activity. Tapping add opens
 * AddBrandsActivity with the current list. A result on request code 1 replaces the list, redraws
 * it and enables save. Save joins the brand ids into one comma-terminated string and posts it with
 * the company, account type and user token. relationBrands is the state that the add, save and
 * redraw paths all read.
 */
package com.branevel.peiniang.activity.business;

import com.branevel.peiniang.ApiUrls;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevel.peiniang.AppGlobals;
import com.branevel.peiniang.R;
import com.branevel.peiniang.base.BaseActivity;
import com.branevel.peiniang.bean.GetDataContent;
import com.branevel.peiniang.bean.MessageInfo;
import com.branevel.peiniang.bean.RelationBrand;
import com.branevel.peiniang.network.DetailContentTask;
import com.branevel.peiniang.util.DialogUtils;
import com.branevel.peiniang.util.NetworkUtils;
import com.branevel.peiniang.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 商家:品牌关系
 */
public class BusinessRelationBrandActivity extends BaseActivity {

  private RelativeLayout backLayout;
  private TextView titleView;
  TextView saveView;
  
  /* 品牌列表 */
  LinearLayout brandListLayout;
  /* 添加品牌 */
  private TextView addBrandView;
  /* 用户选择品牌时的AccountType(公司的类型) */
  private String accountType;
  private String companyId;
  /* 品牌关系列表 */
  CopyOnWriteArrayList<RelationBrand.RelationBrands> relationBrands = new CopyOnWriteArrayList<RelationBrand.RelationBrands>();
  /* 品牌ID字符串(拼接成,分隔的字符串): 1,2,3,4,5, ... */
  private String brandIds;
  /* 品牌基本LOGO URL */
  String logoBaseUrl;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 1 matches the add-brand launch in onClick. A cancelled result, or any other
    // result, leaves the list and the disabled save button as they were.
    if (requestCode == 1 && resultCode == RESULT_OK) {
      // Within this class, save is enabled only here, so it stays off until the user comes back
      // from the add page with a result.
      saveView.setEnabled(true);
      ArrayList<RelationBrand.RelationBrands> relationBrands = (ArrayList<RelationBrand.RelationBrands>) data.getSerializableExtra("relationBrands");
      // Clearing and refilling keeps the same list object in the field instead of replacing it.
      // The local variable shadows the field, which is why this is needed.
      this.relationBrands.clear();
      this.relationBrands.addAll(relationBrands);
      refreshBrandList(); // 填充数据
    }
  }

  @Override
  public void initViews() {
    setContentView(R.layout.activity_business_relation_brand);

    brandListLayout = (LinearLayout) findViewById(R.id.ll_brand_list);

    addBrandView = (TextView) findViewById(R.id.tv_add_brand);
    // 标题栏
    backLayout = (RelativeLayout) findViewById(R.id.rl_back);
    titleView = (TextView) findViewById(R.id.tv_title);
    saveView = (TextView) findViewById(R.id.tv_save);
  }

  @Override
  public void loadData() {
    // Must run before loadBrandsIfOnline, because its request sends companyId and accountType.
    readIntentExtras(); // 读取intent extras;
    
    initTitleBar();
    bindListeners();
    loadBrandsIfOnline();
    
  }

  /**
   * 添加事件
   */
  private void bindListeners() {
    backLayout.setOnClickListener(this);
    saveView.setOnClickListener(this);
    addBrandView.setOnClickListener(this);
  }


  /**
   * 获取AccountType, CompanyId
   */
  private void readIntentExtras() {
    Intent intent = this.getIntent();
    accountType = intent.getStringExtra("accountType");
    companyId = intent.getStringExtra("companyId");
  }
  /**
   * 初始化标题栏
   */
  private void initTitleBar() {
    titleView.setVisibility(View.VISIBLE);
    saveView.setVisibility(View.VISIBLE);
    saveView.setEnabled(false);
    
    titleView.setText("配件店");
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.rl_back:
      finish();
      break;
    case R.id.tv_save:
      if (NetworkUtils.isNetworkAvailable(this)) {
        saveRelation();
      } else {
        ToastUtils.showToast(getApplicationContext(), "网络异常");
      }
      break;
    case R.id.tv_add_brand:
      Intent intent = new Intent(BusinessRelationBrandActivity.this, AddBrandsActivity.class);
      // The CopyOnWriteArrayList goes in as a Serializable extra. The result comes back under the
      // same key and is read as an ArrayList.
      intent.putExtra("relationBrands", relationBrands);
      startActivityForResult(intent, 1);
      break;
    default:
      break;
    }
  }
  /**
   * 将品牌关系数组拼装成字符串并保存
   */
  private void saveRelation() {
    // The loading dialog is shown before the request is built, and this method does not dismiss
    // it.
    DialogUtils.showLoading(this, null); // 显示loading
    // 发送请求到服务器
    GetDataContent getData = new GetDataContent();
    getData.url = ApiUrls.BASE_URL + ApiUrls.SAVE_BRAND_RELATION_PATH;
    getData.result = MessageInfo.class;
    Map<String, String> sendParams = new HashMap<String, String>();
    sendParams.put("companyId", companyId);
    sendParams.put("accountType", accountType);
    sendParams.put("accessToken", AppGlobals.userToken);
    // For ids 3 and 7 the loop yields "3,7,", with each id followed by a comma. An empty list
    // yields an empty string.
    if (relationBrands != null) {
      StringBuffer sb = new StringBuffer();
      for (RelationBrand.RelationBrands o : relationBrands) {
        sb.append(o.id).append(",");
      }
      brandIds = sb.toString();
    }
    sendParams.put("brandIds", brandIds);
    getData.params = sendParams;
    new DetailContentTask(new UpdateBrandCallback(this)).execute(getData); // 开启异步请求
  }

  /**
   * 检测网络后向服务器请求品牌关系
   */
  private void loadBrandsIfOnline() {
    if (NetworkUtils.isNetworkAvailable(this)) {
      // Loading is shown here rather than in requestRelationBrands, so that method shows no dialog
      // on its own.
      DialogUtils.showLoading(this, null); // 显示loading
      requestRelationBrands();
    } else {
      ToastUtils.showToast(getApplicationContext(), "网络异常");
    }
  }
  /**
   * 向服务器请求品牌关系  
   */
  private void requestRelationBrands() {
    // 发送请求到服务器
    GetDataContent getData = new GetDataContent();
    getData.url = ApiUrls.BASE_URL + ApiUrls.RELATION_BRANDS_PATH;
    getData.result = RelationBrand.class;
    Map<String, String> sendParams = new HashMap<String, String>();
    sendParams.put("companyId", companyId);
    sendParams.put("accessToken", AppGlobals.userToken);
    sendParams.put("accountType", accountType);
    getData.params = sendParams;

    new DetailContentTask(new RelationBrandCallback(this)).execute(getData); // 开启异步请求
  }

  /**
   * 刷新品牌列表
   */
  public void refreshBrandList() {
    // Every existing row is removed first, so each call rebuilds the whole list from
    // relationBrands rather than appending to it.
    brandListLayout.removeAllViews();
    if (relationBrands != null) {
      // 遍历列表填充数据到界面
      for (RelationBrand.RelationBrands brand : relationBrands) {

        final View itemView = View.inflate(getApplicationContext(),
            R.layout.activity_business_relation_brand_item, null);
        brandListLayout.addView(itemView);

        final ImageView deleteIcon = (ImageView) itemView
            .findViewById(R.id.iv_fitting_icon_delete);
        TextView brandNameView = (TextView) itemView.findViewById(R.id.tv_brand_name);
        ImageView brandLogoView = (ImageView) itemView.findViewById(R.id.iv_brand_logo);

        // 填充数据
        brandNameView.setText(brand.name);
        // The logo URL is plain concatenation with no separator added. For example, base "img/"
        // and logo "a.png" give "img/a.png".
        String logoUrl = logoBaseUrl + brand.logo;
        ImageLoader.getInstance().displayImage(logoUrl, brandLogoView);
        // 为每个删除按钮添加点击事件
        deleteIcon.setOnClickListener(new RemoveBrandClickListener(this, brand, itemView));
      }
    }
  }

}
