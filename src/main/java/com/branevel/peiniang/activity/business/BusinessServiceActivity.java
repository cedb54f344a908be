/*
 * Lets the user pick one of three business types for the company held in the application's
 * businessData, and opens the page that edits that type. The current accountType shows as a
 * selected icon: "2" marks the accessory shop, "3" special service and "4" general parts. A tap
 * leaves only the tapped icon selected. It then opens BusinessRelationBrandActivity for "2", or
 * BusinessSpecialServiceActivity for "3" and "4", passing the type and the company id. When that
 * page returns, result 500 closes this page; anything else re-reads the company and redraws the
 * icons.
 */
package com.branevel.peiniang.activity.business;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevel.peiniang.PeiNiangApplication;
import com.branevel.peiniang.R;
import com.branevel.peiniang.base.BaseActivity;
import com.branevel.peiniang.bean.BusinessInfo;

/**
 * 商家:添加业务类型
 */
public class BusinessServiceActivity extends BaseActivity {

  private RelativeLayout backLayout;
  private TextView titleView;
  /* 配件店 */
  private RelativeLayout accessoryShopLayout;
  private ImageView accessoryShopIcon;
  /* 专项服务 */
  private RelativeLayout specialServiceLayout;
  private ImageView specialServiceIcon;
  /* 通用配件 */
  private RelativeLayout generalPartsLayout;
  private ImageView generalPartsIcon;
  
  private BusinessInfo.Company company;

  @Override
  public void initViews() {
    setContentView(R.layout.activity_business_service_info);

    accessoryShopLayout = (RelativeLayout) findViewById(R.id.rl_accessory_shop);
    specialServiceLayout = (RelativeLayout) findViewById(R.id.rl_special_service);
    generalPartsLayout = (RelativeLayout) findViewById(R.id.rl_general_parts);

    accessoryShopIcon = (ImageView) findViewById(R.id.iv_accessory_shop);
    specialServiceIcon = (ImageView) findViewById(R.id.iv_special_service);
    generalPartsIcon = (ImageView) findViewById(R.id.iv_general_parts);

    // 标题栏
    backLayout = (RelativeLayout) findViewById(R.id.rl_back);
    titleView = (TextView) findViewById(R.id.tv_title);
  }

  @Override
  public void loadData() {
    initTitle();
    refreshSelection();  // 刷新选中状态
    bindListeners();    
  }
  /**
   * 刷新选中状态
   */
  private void refreshSelection() {
    // The company is re-read from the application on every call rather than cached once, so any
    // change to businessData.company shows up when this page refreshes.
    company = ((PeiNiangApplication) (getApplication())).businessData.company;
    resetIcons();
    // 显示accountType
    if ("2".equals(company.accountType)) {
      accessoryShopIcon.setSelected(true); // 选中配件店
    } else if ("3".equals(company.accountType)) {
      specialServiceIcon.setSelected(true); // 选择专项服务
    } else if ("4".equals(company.accountType)) {
      generalPartsIcon.setSelected(true); // 选择通用配件
    }
  }
  /** 恢复原状 */
  private void resetIcons() {
    accessoryShopIcon.setSelected(false);
    specialServiceIcon.setSelected(false);
    generalPartsIcon.setSelected(false);
  }
  /**
   * 添加事件
   */
  private void bindListeners() {
    backLayout.setOnClickListener(this);

    accessoryShopLayout.setOnClickListener(this);
    specialServiceLayout.setOnClickListener(this);
    generalPartsLayout.setOnClickListener(this);
  }

  /**
   * 初始化标题
   */
  private void initTitle() {
    titleView.setVisibility(View.VISIBLE);
    titleView.setText("业务类型");
  }

  @Override
  public void onClick(View v) {
    // 恢复原状
    deselectAll();

    switch (v.getId()) {
    case R.id.rl_back:
      finish();
      break;
    case R.id.rl_accessory_shop:
      // 点击 配件店
      accessoryShopIcon.setSelected(true);
      openSubPage(BusinessRelationBrandActivity.class, "2");
      break;
    case R.id.rl_special_service:
      // 点击 专项服务
      specialServiceIcon.setSelected(true);
      openSubPage(BusinessSpecialServiceActivity.class, "3");
      break;
    case R.id.rl_general_parts:
      // 点击 通用配件
      generalPartsIcon.setSelected(true);
      openSubPage(BusinessSpecialServiceActivity.class, "4");
      break;
    default:
      break;
    }
  }
  /**
   * 全部取消选中
   */
  private void deselectAll() {
    accessoryShopIcon.setSelected(false);
    specialServiceIcon.setSelected(false);
    generalPartsIcon.setSelected(false);
  }
  /**
   * 打开子页面
   */
  public void openSubPage(Class activityClass, String accountType) {
    Intent intent = new Intent(BusinessServiceActivity.this, activityClass);
    intent.putExtra("accountType", accountType);
    intent.putExtra("companyId", company.id);
    startActivityForResult(intent, 1);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 子页面返回 500 时关闭本页, 否则刷新选中状态
    if(requestCode == 1 && resultCode == 500){
      finish();
    }else{
      refreshSelection();  // 刷新选中状态
    }
  }
}
