/*
 * Keeps payment orders in an encrypted SQLCipher database so they can be checked again later. The
 * single shared helper from getInstance opens the database with a fixed passphrase. saveOrderInfo
 * turns an OrderInfoBean into one order_table row, updateOrderInfo changes the status of rows by
 * game order id, and query reads back every row whose status is ORDER_STATUS_FAIL as PayCheckBean
 * objects. Errors in these calls are printed, not thrown, and show up as -1 or as a short or empty
 * list.
 */
package com.valsalix.gcldth.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.valsalix.gcldth.bean.OrderInfoBean;
import com.valsalix.gcldth.bean.PayCheckBean;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DatabaseUtil extends SQLiteOpenHelper{
	/**
	 * Int values written to the status column; query selects only rows holding ORDER_STATUS_FAIL.
	 */
	public static final int ORDER_STATUS_DEFAULT = 0;
	public static final int ORDER_STATUS_SUCCESS = 1;
	public static final int ORDER_STATUS_FAIL = 2;

	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "orders_db";

	/**
	 * payWay is not in this statement; onCreate adds it with ALTER TABLE right after the table is
	 * created.
	 */
	public static final String CREATE_ORDER_TABLE_SQL = 
		"CREATE TABLE order_table(_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, appId TEXT, zoneId TEXT,"
				+ " roleId TEXT, productId TEXT,signatureData TEXT,orderId TEXT,signature TEXT,"
				+"sign TEXT,receipt TEXT,status INTERGER)";

	private static DatabaseUtil instance;
	private static final String pwd = "FootballThailand";
	/**
	 * Synchronized lazy singleton: the first caller's Context builds the helper, and Contexts
	 * passed on later calls are ignored.
	 */
	public synchronized static DatabaseUtil getInstance(Context context){
		if(instance == null){
			instance = new DatabaseUtil(context);
		}
		return instance;
	}

	public DatabaseUtil(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_ORDER_TABLE_SQL);
		// Adds the payWay column that payOrder2cv writes and query reads; without it both would
		// fail on the missing column.
		db.execSQL("ALTER TABLE order_table ADD COLUMN payWay TEXT");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops order_table with every stored order, then rebuilds the schema
		// through onCreate.
		String sql_drop = " DROP TABLE IF EXISTS order_table";
		db.execSQL(sql_drop);
		this.onCreate(db);
	}



	/**
	 * getPayBean must be non-null or this throws NullPointerException; the game zone and order ids
	 * go to zoneId and orderId, and the bean's state goes to status.
	 */
	private ContentValues  payOrder2cv(OrderInfoBean orderBean) {
		ContentValues  cv = new ContentValues ();
		cv.put("userId", orderBean.getPayBean().getUserId());
		cv.put("appId", orderBean.getPayBean().getAppId());
		cv.put("zoneId", orderBean.getPayBean().getGameZoneId());
		cv.put("receipt", orderBean.getPayBean().getReceipt());
		cv.put("orderId", orderBean.getPayBean().getGameOrderId());
		cv.put("productId", orderBean.getPayBean().getProductId());
		cv.put("signature", orderBean.getPayBean().getSignature());
		cv.put("signatureData", orderBean.getPayBean().getSignatureData());
		cv.put("payWay", orderBean.getPayBean().getPayWay());
		cv.put("sign", orderBean.getPayBean().getSign());
		cv.put("status", orderBean.getState());
		return cv;

	}



	public long saveOrderInfo(OrderInfoBean orderBean) {
		long rowInsert = -1;

		SQLiteDatabase db = this.getWritableDatabase(pwd);

		ContentValues cv = payOrder2cv(orderBean);

		try {
			// insertOrThrow returns the new row id; on SQLException the caller gets -1 instead.
			rowInsert=db.insertOrThrow("order_table", null, cv);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return rowInsert;

	}

	public long updateOrderInfo(String orderId, int type) {
		long flag = -1;
		SQLiteDatabase db = this.getWritableDatabase(pwd);
		try {
			ContentValues values = new ContentValues();
			values.put("status", type);
			// Returns the number of rows whose orderId matches, so 0 means no such order and -1
			// means the update threw; duplicate orderIds all get the new status.
			flag = db.update("order_table", values, "orderId= ?",new String[]{orderId});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return flag;
	}

	/**
	 * delete from TAB_NAME where whereClause
	 */
	public  void delete(String TAB_NAME, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = this.getWritableDatabase(pwd);
		try {
			// Any ? placeholders in whereClause are filled from whereArgs in order.
			db.delete(TAB_NAME, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.close();
		}
	}

	public List<PayCheckBean> query(){
		SQLiteDatabase db = this.getWritableDatabase(pwd);
		Cursor cursor = null;
		List<PayCheckBean> payCheckBeans = new ArrayList<PayCheckBean>();
		try {
			cursor = db.query("order_table", new String[] {"userId","appId","zoneId",
					"roleId","productId","orderId","signatureData","signature",
					"receipt","payWay","sign"}, "status=?", new String[] {String.valueOf(ORDER_STATUS_FAIL)},null,null,null,null);
			// Each row becomes one PayCheckBean; columns are looked up by name, so the order of
			// the projection above does not matter.
			while(cursor.moveToNext()){
				PayCheckBean payCheckBean = new PayCheckBean();
				payCheckBean.setAppId(cursor.getString(cursor.getColumnIndex("appId")));
				payCheckBean.setGameOrderId(cursor.getString(cursor.getColumnIndex("orderId")));
				payCheckBean.setGameZoneId(cursor.getString(cursor.getColumnIndex("zoneId")));
				payCheckBean.setPayWay(cursor.getString(cursor.getColumnIndex("payWay")));
				payCheckBean.setProductId(cursor.getString(cursor.getColumnIndex("productId")));
				payCheckBean.setReceipt(cursor.getString(cursor.getColumnIndex("receipt")));
				payCheckBean.setSign(cursor.getString(cursor.getColumnIndex("sign")));
				payCheckBean.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
				payCheckBean.setSignatureData(cursor.getString(cursor.getColumnIndex("signatureData")));
				payCheckBean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
				payCheckBeans.add(payCheckBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
			db.close();
		}
		return payCheckBeans;
	}
}
