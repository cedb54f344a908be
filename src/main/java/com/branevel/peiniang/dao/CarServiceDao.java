/*
 * Caches car brand and service listings, per-id click counts and phone-call records in local
 * SQLite tables, and reads them back, mostly filtered by AppGlobals.currentCity. Every method
 * first checks that its handle is open; if not, it does nothing or returns null rather than an
 * empty list. refreshCarServices replaces the listing and seeds zero click counts,
 * increaseClickCount and queryTopClickedIds keep and rank those counts, and recordPhoneCall feeds
 * queryHotDistricts and queryRecentCalls. closeDatabases ends use of the object.
 */
package com.branevel.peiniang.dao;

import com.branevel.peiniang.AppGlobals;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branevel.peiniang.AppConfig;
import com.branevel.peiniang.bean.BusinessList;
import com.branevel.peiniang.bean.BusinessList.District;
import com.branevel.peiniang.bean.CarBrandList;
import com.branevel.peiniang.bean.CarServicerInfo;
import com.branevel.peiniang.db.DatabaseHelper;
import com.branevel.peiniang.util.Logger;
import com.branevel.peiniang.util.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 汽车4S等人员表的数据库工具类
 * 
 */
public class CarServiceDao {

	private Context context;
	private SQLiteDatabase writableDb;
	private SQLiteDatabase readableDb;
	/**
	 * Log tag passed to Logger for every message in this class.
	 */
	private String tag = "CarServiceListDao";

	/**
	 * Both handles are fetched once here and reused by every method until closeDatabases.
	 */
	public CarServiceDao(Context context) {
		this.context = context;
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		writableDb = helper.getWritableDatabase();
		readableDb = helper.getReadableDatabase();
	}

	/**
	 * 刷新汽车4s店数据库 顺便插入 clickCount表的数据
	 * 
	 * @param carBrand
	 */
	public void refreshCarServices(CarBrandList carBrand) {
		// When the writable handle is closed, the whole refresh is skipped, including the
		// updateDBTime timestamp.
		if (writableDb.isOpen()) {
			// This query only tests whether any row exists. The delete then clears every row, for
			// all cities, before the new list is inserted.
			Cursor cursor = writableDb.query("carServiceList",
					new String[] { "id" }, null, null, null, null, null);
			// 如果指针不为空, 说明有数据
			if (cursor.moveToFirst()) {
				int deleteCount = writableDb
						.delete("carServiceList", null, null);
				Logger.logInfo(tag, "删除成功, 删除了 :" + deleteCount + " 条数据");
			}else{
				Logger.logInfo(tag, "数据库中还没有数据");
			}

			// carBrand.data.list must be non-null. Each entry becomes one row tagged with the
			// current city.
			for (CarServicerInfo info : carBrand.data.list) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("category", info.category);
				contentValues.put("createTime", info.createTime);
				contentValues.put("firstLetter", info.firstLetter);
				contentValues.put("id", info.id);
				// The stored logo is fileAccess and the item's logo joined with no separator
				// added.
				contentValues.put("logo", carBrand.data.fileAccess + info.logo);
				contentValues.put("name", info.name);
				contentValues.put("status", info.status);
				contentValues.put("type", info.type);
				contentValues.put("userId", info.userId);
				contentValues.put("city", AppGlobals.currentCity);

				writableDb.insert("carServiceList", null, contentValues);
				// 插入 clickCount表对应数据
				if (!hasClickRecord(readableDb, info.id)) {
					ContentValues values = new ContentValues();
					values.put("id", info.id);
					values.put("clickCount", 0);
					values.put("city", AppGlobals.currentCity);
					writableDb.insert("carServiceClick", null, values);
					Logger.logInfo(tag, "新的id已经插入了, id = " + info.id);
				}
			}
			// After the loop, updateDBTime stores the current epoch milliseconds in preferences,
			// marking the last successful sync.
			Logger.logInfo(tag, "更新汽车品牌表成功!");
			// 当同步成功后, 记录同步的时间
			PrefsUtils.putLong(context, "updateDBTime",
					System.currentTimeMillis());
			// The cursor is only needed for the emptiness check, but it is closed here after all
			// inserts.
			cursor.close();
		}
	}

	/**
	 * 判断 该id是否存在点击记录, 用于刷新数据库时候插入新的id用
	 * 
	 * @param database
	 * @param id
	 */
	public boolean hasClickRecord(SQLiteDatabase database, String id) {
		// Matches any row with this id regardless of city. The cursor is closed on both paths
		// before returning.
		Cursor cursor = database.query("carServiceClick", null, "id=?",
				new String[] { id }, null, null, null);
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}


	/**
	 * 查询指定类型的 品牌/商户
	 * 
	 * @param type
	 */
	public List<CarServicerInfo> queryServicesByType(String type) {
		List<CarServicerInfo> list = null;
		if (readableDb.isOpen()) {
			list = new ArrayList<CarServicerInfo>();
			// Returns rows of the given type in the current city, sorted by firstLetter. The
			// getString indexes below follow this projection's order.
			Cursor cursor = readableDb.query("carServiceList", new String[] {
					"firstLetter", "id", "logo", "name", "category" },
					"type=? and city=?", new String[] { type, AppGlobals.currentCity },
					null, null, "firstLetter");
			while (cursor.moveToNext()) {
				CarServicerInfo info = new CarServicerInfo();
				info.firstLetter = cursor.getString(0);
				info.id = cursor.getString(1);
				info.logo = cursor.getString(2);
				info.name = cursor.getString(3);
				info.category = cursor.getString(4);
				list.add(info);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 查询 经常点击的几个id
	 */
	public List<String> queryTopClickedIds() {
		List<String> list = null;
		if (writableDb.isOpen()) {
			list = new ArrayList<String>();
			// Returns every id for the current city, highest clickCount first, with no limit. Ties
			// come in SQLite's unspecified order.
			Cursor cursor = writableDb.query("carServiceClick",
					new String[] { "id" }, "city=?", new String[]{AppGlobals.currentCity}, null, null,
					"clickCount desc");
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 增加 点击次数表的 点击次数
	 * 
	 * @param id
	 */
	public void increaseClickCount(String id) {
		if (writableDb.isOpen()) {
			// 点击记录根据城市区分
			String clickTable = "carServiceClick";
			// Click rows are keyed by id and city together. For example, a row at clickCount 4 is
			// updated to 5, while a missing pair gets a new row starting at 1.
			Cursor cursor = writableDb.query(clickTable,
					new String[] { "clickCount" }, "id=?  and city=? ",
					new String[] { id, AppGlobals.currentCity }, null, null, null);
			if (cursor.moveToFirst()) {
				int clickCount = cursor.getInt(0);
				ContentValues values = new ContentValues();
				values.put("clickCount", clickCount + 1);
				writableDb.update(clickTable, values, "id=? and city=?",
						new String[] { id,  AppGlobals.currentCity });
				Logger.logInfo(tag, "id= " + id + "-->增加了一次点击次数,当前次数:"
						+ (clickCount + 1));
			} else {
				ContentValues values = new ContentValues();
				values.put("id", id);
				values.put("clickCount", 1);
				values.put("city", AppGlobals.currentCity);
				writableDb.insert(clickTable, null, values);
				Logger.logInfo(tag, "id= " + id + "-->添加了一条新记录,当前次数:1");
			}
			cursor.close();
		}
	}

	/**
	 * 记录 打过电话的厂商信息
	 * 
	 * @param business
	 */
	public synchronized void recordPhoneCall(District business) {
		// Calls are keyed by businessId alone. An existing row has callCount raised by one (2
		// becomes 3) and phone and time refreshed, while its other fields keep their first values.
		// A new row stores the business details with callCount 1. The time field, in epoch
		// milliseconds, drives the ordering in queryRecentCalls.
		if (writableDb.isOpen()) {
			String phoneTable = "businessPhoneTable";
			Cursor cursor = writableDb.query(phoneTable,
					new String[] { "callCount" }, "businessId=?",
					new String[] { business.id }, null, null, null);
			if (cursor.moveToFirst()) {
				int callCount = cursor.getInt(0);
				ContentValues values = new ContentValues();
				values.put("phone", business.mobilePhone);
				values.put("callCount", callCount + 1);
				values.put("time", System.currentTimeMillis());
				writableDb.update(phoneTable, values, "businessId=?",
						new String[] { business.id });
				Logger.logInfo(tag, "拨打了1次电话->" + business.id + "当前次数:"
						+ (callCount + 1));
			} else {
				ContentValues values = new ContentValues();
				values.put("brandId", business.brandId);
				values.put("businessId", business.id);
				values.put("name", business.name);
				values.put("brandName", business.brandName);
				values.put("phone", business.mobilePhone);
				values.put("province", business.province);
				values.put("city", business.city);
				values.put("sort", business.sort);
				values.put("authentication", business.authentication);
				values.put("callCount", 1);
				values.put("time", System.currentTimeMillis());

				writableDb.insert(phoneTable, null, values);
				Logger.logInfo(tag, "新插入了一条电话记录->" + business.id);
			}
			cursor.close();
		}
	}

	/**
	 * 根据品牌id, 获取前十个的 商户信息
	 * 
	 * @param brandId
	 */
	public synchronized List<District> queryHotDistricts(String brandId) {
		List<District> list = null;
		if (readableDb.isOpen()) {
			list = new ArrayList<BusinessList.District>();
			// Selects rows for this brand in the current city where sort or authentication equals
			// "0", most-called first. The limit "0,10" means offset 0 and at most ten rows. The
			// stored phone is read into telephone1.
			Cursor cursor = readableDb.query("businessPhoneTable", new String[] {
					"businessId", "name", "phone", "authentication" },
					"brandId=? and (sort=? or authentication = ? )and city=?",
					new String[] { brandId, "0", "0", AppGlobals.currentCity}, null, null,
					"callCount desc", "0,10");
			while (cursor.moveToNext()) {
				District business = new BusinessList().new District();
				business.id = cursor.getString(0);
				business.name = cursor.getString(1);
				business.telephone1 = cursor.getString(2);
				business.authentication = cursor.getString(3);
				list.add(business);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 查询最近打过电话的 厂商信息
	 */
	public List<BusinessList.District> queryRecentCalls() {
		List<BusinessList.District> list = null;
		if (readableDb.isOpen()) {
			list = new ArrayList<BusinessList.District>();
			// Returns every recorded call across all cities, newest time first. The getters below
			// read columns by their position in this projection, so both lists must change
			// together.
			Cursor cursor = readableDb
					.query("businessPhoneTable",
							new String[] { "name", "phone", "province", "city",
									"time","callCount", "brandId", "businessId", "brandName" },
							null, null, null, null, "time desc");
			while (cursor.moveToNext()) {
				BusinessList.District business = new BusinessList().new District();
				business.name = cursor.getString(0);
				business.mobilePhone =cursor.getString(1);
				business.province = cursor.getString(2);
				business.city = cursor.getString(3);
				business.time = cursor.getLong(4);
				business.callCount = cursor.getInt(5);
				business.brandId = cursor.getString(6);
				business.id = cursor.getString(7);
				business.brandName = cursor.getString(8);
				list.add(business);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 关闭数据库
	 */
	public synchronized void closeDatabases() {
		// After both handles are closed, the isOpen checks make every other method do nothing or
		// return null.
		readableDb.close();
		writableDb.close();
	}
}
