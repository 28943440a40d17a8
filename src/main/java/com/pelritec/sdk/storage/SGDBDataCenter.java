/*
 * Stores analytics records in the local SQLite table dcbean and reads them back in batches. add
 * inserts one record, queryRecent returns the oldest rows by _id, and delete removes rows by _id
 * once they have been sent. Each method opens the database from a helper and wraps its writes in a
 * transaction. Each method also closes the database in finally, so no connection is held between
 * calls.
 */
package com.pelritec.sdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pelritec.game.utils.SGLog;
import com.pelritec.sdk.model.DCBean;

/**
 * 本数据库有的功能只是sqlite最基本的操作，没有与实体模型紧耦合关联。<br>
 */
public class SGDBDataCenter {
	
	private SGDBHelper helper;
	private static volatile SGDBDataCenter dataCenter;
	
	private SGDBDataCenter(Context cxt) {
		helper = new SGDBHelper(cxt);
	}
	
	/**
	 * Double-checked locking on the volatile field builds a single instance; the context of the
	 * first call creates the helper, and contexts passed on later calls are ignored.
	 */
	public static SGDBDataCenter getInstance(Context cxt){
		if(dataCenter == null) {
			synchronized (SGDBDataCenter.class) {
				if(dataCenter == null) {
					dataCenter = new SGDBDataCenter(cxt);
				}
			}
		}
		return dataCenter;
	}
	
	
	/**
	 * Exceptions are printed and swallowed. If the insert throws, setTransactionSuccessful is
	 * skipped, so endTransaction in finally rolls the insert back. A null bean does nothing.
	 */
	public synchronized void add(DCBean bean) {
		if(bean == null) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			if (db == null) {
				return;
			}else{
				db.beginTransaction();
				
				ContentValues cv = new ContentValues();
				cv.put("timestamp", bean.getTimestamp());
				cv.put("info", bean.getInfo());
				db.insert("dcbean", null, cv);
				
				db.setTransactionSuccessful();
				SGLog.i("database", "write database succss:" + bean.getInfo());
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if(db != null && db.inTransaction()) {
				db.endTransaction();
			}
			if(db != null && db.isOpen()) {
				db.close();
				db = null;
			}
		}
	}
	
	
	
	public synchronized void delete(DCBean bean) {
		delete(new DCBean[]{bean});
	}
	
	/**
	 * All rows are deleted in one transaction, so an exception on any element, such as a null
	 * entry, rolls back the whole batch. The logged number is the affected-row count returned by
	 * delete.
	 */
	public synchronized void delete(DCBean[] beans) {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			if (db == null || beans == null) {
				return;
			}else{
				db.beginTransaction();
				for (DCBean dcBean : beans) {
					int id = db.delete("dcbean", 
							"_id=?", 
							new String[]{dcBean.getId() + ""});
					Log.i("delete", "delete row id = " + id);
				}
				db.setTransactionSuccessful();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if(db != null && db.inTransaction()) {
				db.endTransaction();
			}
			if(db != null && db.isOpen()) {
				db.close();
				db = null;
			}
		}
	}
	
	/**
	 * 在非主线程调用
	 */
	public synchronized static DCBean[] queryRecent(SGDBHelper helper, int count){
		
		// Being static synchronized, this locks the class object rather than an instance, so it
		// does not serialize with add and delete. It returns an empty array for an empty table,
		// and null when the database is unavailable or the query throws.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		DCBean[] beans= null;
		try {
			db = helper.getReadableDatabase();
			if (db == null) {
				return null;
			}
			// The limit "0,count" with ascending _id returns the oldest count rows: with 25 rows
			// and count 10, ids 1 to 10 come back.
			cursor = db.query("dcbean", 
					null, 
					null, 
					null, 
					null, 
					null, 
					"_id asc", // 默认从小到大排序
					"0," + count); // 查询count条记录
			
			if(cursor != null){
				// The array length equals the row count, and each row is stored at its cursor
				// position, so the array is filled in _id order.
				beans = new DCBean[cursor.getCount()];
				while (cursor.getCount() >= 0 && cursor.moveToNext()) {
					DCBean bean = new DCBean();
					
					bean.setId(cursor.getInt(cursor.getColumnIndex("_id")));
					bean.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")) + "");
					bean.setInfo(cursor.getString(cursor.getColumnIndex("info")));
					beans[cursor.getPosition()] = bean;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}finally {
			if(cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
			if(db != null && db.isOpen()) {
				db.close();
				db = null;
			}
		}
		return beans;
	}
	
}
