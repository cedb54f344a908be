/*
 * Edits which services a company offers, for account type "3" (single choice) or "4" (multiple
 * choice). loadData reads companyId and accountType from the intent, sets the title and hint, and
 * requests the company's current relations through a SpecialServiceRelationCallback holding this
 * activity. loadServiceList and showServiceList are public, so code outside the class can fetch
 * the candidate services for the current city and put them in the list. The adapter marks rows
 * whose id is in checkedIds. Saving sends either specialServiceValue or the checked ids to the
 * save-relation endpoint.
 */
package com.branevel.peiniang.activity.business;

import com.branevel.peiniang.ApiUrls;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branevel.peiniang.AppGlobals;
import com.branevel.peiniang.R;
import com.branevel.peiniang.base.BaseActivity;
import com.branevel.peiniang.base.BaseListAdapter;
import com.branevel.peiniang.bean.GetDataContent;
import com.branevel.peiniang.bean.MessageInfo;
import com.branevel.peiniang.bean.RelationBrand;
import com.branevel.peiniang.bean.SpecialServiceList;
import com.branevel.peiniang.network.ContentTask;
import com.branevel.peiniang.network.DetailContentTask;
import com.branevel.peiniang.util.DialogUtils;
import com.branevel.peiniang.util.NetworkUtils;
import com.branevel.peiniang.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** 
 * 商家:专项服务
 */
public class BusinessSpecialServiceActivity extends BaseActivity {
  /** 提示: 专项服务(单选), 通用配件(多选) */
  private TextView hintView;
  /** 服务列表 */
  private ListView listView;

  /** 标题栏 */
  private RelativeLayout backLayout;
  private TextView titleView;
  TextView saveView;

  private String accountType;
  private String companyId;
  /** 专项服务对应的品牌关系ID */
  String specialServiceValue;
  /** 选中的 ID 数组 */
  List<String> selectedIds = new ArrayList<String>();
  /** 服务可选列表 */
  CopyOnWriteArrayList<RelationBrand.RelationBrands> brandList;
  /**
   * The adapter and saveSelection both read this list, but this class never assigns it. It must
   * therefore be set before the list is shown or before a save for any type other than "3".
   */
  List<String> checkedIds;
  /** 选中类型名称: 专项服务, 通用配件 */
  String selectedTypeName;
  /** 专项服务选中的ID */
  String selectedServiceId;
  /** 品牌基本LOGO URL */
  String logoBaseUrl;
  
  @Override
  public void initViews() {
    setContentView(R.layout.activity_business_special_service);

    hintView = (TextView) findViewById(R.id.tv_hint);
    listView = (ListView) findViewById(R.id.lv_special_service_content);

    // 标题栏
    backLayout = (RelativeLayout) findViewById(R.id.rl_back);
    titleView = (TextView) findViewById(R.id.tv_title);
    saveView = (TextView) findViewById(R.id.tv_save);
  }

  @Override
  public void loadData() {
    readIntentExtras(); // 读取intent extras;
    initTitleAndHint();
    bindListeners();
    checkNetworkAndLoad();
  }

  /**
   * 检测网络并加载品牌列表
   */
  private void checkNetworkAndLoad() {
    if (NetworkUtils.isNetworkAvailable(this)) {
      // 请求网络数据
      loadBrands();
    } else {
      ToastUtils.showToast(getApplicationContext(), "网络异常");
    }
  }
  /**
   * 向服务器请求品牌列表
   */
  private void loadBrands() {
    // This request shows its own loading dialog, whereas for saving the dialog is shown in
    // onClick.
    DialogUtils.showLoading(this, null); // 显示loading
    // 发送请求到服务器
    GetDataContent getData = new GetDataContent();
    getData.url = ApiUrls.BASE_URL + ApiUrls.RELATION_BRANDS_PATH;
    getData.result = RelationBrand.class;
    Map<String, String> sendParams = new HashMap<String, String>();
    sendParams.put("companyId", companyId);
    sendParams.put("accessToken", AppGlobals.userToken);
    sendParams.put("accountType", accountType);
    getData.params = sendParams;

    new DetailContentTask(new SpecialServiceRelationCallback(this)).execute(getData); // 开启异步请求
  }

  /**
   * 加载特殊服务列表
   */
  public void loadServiceList() {
    // 发送请求到服务器
    GetDataContent getData = new GetDataContent();
    getData.url = ApiUrls.BASE_URL + ApiUrls.BUSINESS_LIST_PATH;
    getData.result = SpecialServiceList.class;
    Map<String, String> sendParams = new HashMap<String, String>();
    // type is fixed at "2" and showAll at "1". Only flag varies: it carries the type name set in
    // initTitleAndHint, which is null for an accountType other than "3" or "4".
    sendParams.put("city", AppGlobals.currentCity);
    sendParams.put("type", "2");
    // accountType => 名称[3专项服务, 4通用配件]
    sendParams.put("flag", selectedTypeName);
    sendParams.put("showAll", "1");
    getData.params = sendParams;
    // This request goes through ContentTask, unlike the others here, which use DetailContentTask.
    new ContentTask(new SpecialServiceListCallback(this)).execute(getData); // 开启异步请求
  }
  /**
   * 显示特殊服务List到界面
   */
  public void showServiceList(List<SpecialServiceList.SpecialService> serviceList) {
    // A new adapter is built on each call, so the list is replaced as a whole rather than updated.
    SpecialServiceAdapter adapter = new SpecialServiceAdapter(serviceList);
    listView.setAdapter(adapter);
  }

  /**
   * 添加事件
   */
  private void bindListeners() {
    backLayout.setOnClickListener(this);
    saveView.setOnClickListener(this);
  }

  private void initTitleAndHint() {
    titleView.setVisibility(View.VISIBLE);
    saveView.setVisibility(View.VISIBLE);
    // Nothing in this class enables save; saveView is package-private, so other code can.
    saveView.setEnabled(false);
    
    // selectedTypeName, set here, drives both the adapter's row mode and the flag parameter. Any
    // other accountType leaves it null, so rows get no check behaviour.
    if("3".equals(accountType)){
      titleView.setText("专项服务");
      hintView.setText("（提示： 此项服务只能是单选哦）");
      selectedTypeName = "专项服务";
    }else if("4".equals(accountType)){
      titleView.setText("通用配件");
      hintView.setText("（提示： 此项服务可以多选）");
      selectedTypeName = "通用配件";
    }
    saveView.setText("保存");
  }
  
  /**
   * 获取AccountType, CompanyId
   */
  private void readIntentExtras() {
    Intent intent = this.getIntent();
    accountType = intent.getStringExtra("accountType");
    companyId = intent.getStringExtra("companyId");
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.rl_back:
      finish();
      break;
    case R.id.tv_save:
      if(NetworkUtils.isNetworkAvailable(this)){
        // The dialog is shown here because saveSelection does not show one itself.
        DialogUtils.showLoading(this, null); // 显示loading
        saveSelection();
      }else{
        ToastUtils.showToast(getApplicationContext(), "网络异常");
      }
      break;
    default:
      break;
    }
  }
  /**
   * 保存服务开通选择
   */
  private void saveSelection() {
    // 发送请求到服务器
    GetDataContent getData = new GetDataContent();
    getData.url = ApiUrls.BASE_URL + ApiUrls.SAVE_BRAND_RELATION_PATH;
    getData.result = MessageInfo.class;
    Map<String, String> sendParams = new HashMap<String, String>();
    sendParams.put("companyId", companyId);
    sendParams.put("accountType", accountType);
    sendParams.put("accessToken", AppGlobals.userToken);

    String brandIds = "";
    // For "3", the stored specialServiceValue is sent unchanged. For any other type, the checked
    // ids are joined: ["12","15"] gives "12,15," and an empty list gives "".
    if ("3".equals(accountType)) {
      brandIds = specialServiceValue;
    } else {
      StringBuffer sb = new StringBuffer();
      for (Object selectedId : checkedIds) {
        sb.append(selectedId).append(",");
      }
      brandIds = sb.toString();
    }
    sendParams.put("brandIds", brandIds);
    getData.params = sendParams;
    new DetailContentTask(new SpecialServiceUpdateCallback(BusinessSpecialServiceActivity.this)).execute(getData); // 开启异步请求
  }

  class SpecialServiceAdapter extends BaseListAdapter<SpecialServiceList.SpecialService> {
    final BusinessSpecialServiceActivity activity = BusinessSpecialServiceActivity.this;

    /** 单选时当前选中的图标 */
    ImageView checkedIcon = new ImageView(BusinessSpecialServiceActivity.this.getApplicationContext());

    public SpecialServiceAdapter(List<SpecialServiceList.SpecialService> serviceList) {
      super(serviceList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // 复用ViewHolder
      ServiceViewHolder holder = null;
      // A null convertView means there is no recycled row, so a new row and holder are inflated
      // and tied together through the tag. Otherwise the holder is taken back from the tag without
      // new findViewById calls.
      if (convertView == null) {
        holder = new ServiceViewHolder();
        convertView = View.inflate(BusinessSpecialServiceActivity.this,
            R.layout.activity_business_special_service_item, null);

        holder.logoView = (ImageView) convertView.findViewById(R.id.iv_service_logo);
        holder.nameView = (TextView) convertView.findViewById(R.id.tv_service_name);
        holder.checkView = (ImageView) convertView.findViewById(R.id.iv_check);
        convertView.setTag(holder); // ViewHolder与convertView绑定
      } else {
        holder = (ServiceViewHolder) convertView.getTag();
      }

      // 得到数据绑定到界面
      SpecialServiceList.SpecialService service = items.get(position);

      // Comparing against the type name picks the mode. Single choice uses the radio drawable and
      // remembers one selection; multiple choice uses the checkbox drawable.
      if ("专项服务".equals(selectedTypeName)) {
        ImageView checkView = holder.checkView;
        checkView.setImageResource(R.drawable.radio_group_selector);
        // Selected state is set both ways on every bind, since a recycled row keeps the state of
        // the item it last showed.
        if (checkedIds.contains(service.id)){ // 选中
          checkView.setSelected(true);
          // The last bound row whose id is checked becomes checkedIcon and sets selectedServiceId.
          // checkedIcon starts as a detached ImageView rather than null.
          checkedIcon = checkView;
          selectedServiceId = service.id;
        }else{
          checkView.setSelected(false);
        }
        // 为每一个专项服务设置监听器
        checkView.setOnClickListener(new SingleSelectClickListener(this, checkView, service));
      } else if("通用配件".equals(selectedTypeName)){
        ImageView checkView = holder.checkView;
        checkView.setImageResource(R.drawable.checked_box_bg_selector);
        if(checkedIds.contains(service.id)){
          checkView.setSelected(true);
        }else{
          checkView.setSelected(false);
        }
        // 为每一个通用配件设置监听器
        checkView.setOnClickListener(new MultiSelectClickListener(this, service, checkView));
      }

      holder.nameView.setText(service.name);
      // The logo URL is logoBaseUrl followed directly by service.logo, with no separator added.
      String logoUrl = logoBaseUrl + service.logo;
      ImageLoader.getInstance().displayImage(logoUrl, holder.logoView);
      
      return convertView;
    }

  }
  /**
   * 复用时Holder避免重复创建, ViewHolder绑定convertView
   */
  static class ServiceViewHolder {
    ImageView logoView; // logo
    TextView nameView;  // 名称
    ImageView checkView; // 选中状态
  }

}
