/*
 * Stores byte arrays and Java-serialized objects in an SQLite table keyed by string id; each row
 * holds the data, its write time in milliseconds and a flag. The singleton must receive a Context
 * through init before use, because every call builds a new DatabaseHelper from it, opens the
 * database, does its work and closes it again. setCache(Object) serializes the object and hands
 * off to setCache(byte[]), while getCacheObject reads through getCache and deserializes.
 * Exceptions are printed and swallowed, so a failed read returns null and a failed write is only
 * logged.
 */
package com.torlafen.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CacheManager {
	private static CacheManager mInstance = null;
	private Context mContext = null;

	/**
	 * Rows written with CACHE_FLAG_DEFAULT count toward CACHE_MAX and can be evicted. Any other
	 * flag, such as CACHE_FLAG_PERMANENT, keeps a row out of both.
	 */
	public static final int CACHE_FLAG_DEFAULT = 0;
	public static final int CACHE_FLAG_PERMANENT = 1;
	private static final String CACHE_TABLE_NAME = "cache_share";
	/**
	 * Once 100 default-flag rows exist, the next setCache deletes the oldest of them before
	 * writing.
	 */
	private static final int CACHE_MAX = 100;

	public static CacheManager getInstance() {
		if (mInstance == null)
			mInstance = new CacheManager();
		return mInstance;
	}

	public void init(Context context) {
		mContext = context;
	}

	private class DatabaseHelper extends SQLiteOpenHelper {
		private static final String DB_NAME = CACHE_TABLE_NAME + ".db";
		/**
		 * The schema is at version 1 and onUpgrade is empty, so raising this number leaves the
		 * existing table unchanged.
		 */
		private static final int mVersion = 1;

		public DatabaseHelper(Context context) {
			super(context, DB_NAME, null, mVersion);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				// Columns: id is the primary key, data holds the serialized bytes, time is
				// System.currentTimeMillis() at the write, and flag is the value passed to
				// setCache.
				String sql = String.format(
						"CREATE TABLE %s(id TEXT PRIMARY KEY, data BLOB, time INTEGER, flag INTEGER);",
						CACHE_TABLE_NAME);
				db.execSQL(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * 缓存对象
	 * 
	 * @param id
	 *            缓存id
	 * @param data
	 *            缓存对象
	 * @param flag
	 *            阶段标志
	 */
	public void setCache(String id, Object data, int flag) {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ObjectOutputStream oo = new ObjectOutputStream(bo);
			// data must be Serializable for writeObject to succeed; otherwise the exception is
			// printed and nothing is stored.
			oo.writeObject(data);
			byte[] buffer = bo.toByteArray();
			bo.close();
			oo.close();
			setCache(id, buffer, flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 缓存数组
	 * 
	 * @param id
	 *            缓存id
	 * @param data
	 *            缓存数组
	 * @param flag
	 *            阶段标志
	 */
	public void setCache(String id, byte[] data, int flag) {
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(mContext).getWritableDatabase();

			// Eviction runs before the id lookup, so it also happens when the write will only
			// overwrite an existing row.
			Cursor cursor = db.rawQuery(String.format(
					"SELECT count(*),min(time) FROM %s WHERE flag=%d;",
					CACHE_TABLE_NAME, CACHE_FLAG_DEFAULT), null);
			if (cursor.moveToNext()) {
				int total = cursor.getInt(0);
				long minTime = cursor.getLong(1);
				// Example: with 100 default rows and the oldest stamped 5000, every default row
				// stamped 5000 is deleted, usually just one, which leaves room for the new entry.
				if (total >= CACHE_MAX) {
					db.delete(CACHE_TABLE_NAME, "time=? and flag=?",
							new String[] { String.valueOf(minTime),
									String.valueOf(CACHE_FLAG_DEFAULT) });
				}
			}
			cursor.close();

			cursor = db.rawQuery(String.format(
					"SELECT id FROM %s WHERE id=?;", CACHE_TABLE_NAME),
					new String[] { id });
			// An existing id is updated in place, which also refreshes its time and can change its
			// flag; a new id is inserted instead.
			if (cursor.moveToNext()) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("data", data);
				contentValues.put("time", System.currentTimeMillis());
				contentValues.put("flag", flag);
				db.update(CACHE_TABLE_NAME, contentValues, "id=?",
						new String[] { id });
			} else {
				ContentValues contentValues = new ContentValues();
				contentValues.put("id", id);
				contentValues.put("data", data);
				contentValues.put("time", System.currentTimeMillis());
				contentValues.put("flag", flag);
				db.insert(CACHE_TABLE_NAME, null, contentValues);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				try {
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * 获取缓存对象
	 * 
	 * @param id
	 *            缓存id
	 * @param timeoutMS
	 *            超时时长（ms）
	 */
	public Object getCacheObject(String id, long timeoutMS) {
		Object data = null;
		try {
			// A missing or expired entry gives null bytes, which makes the stream constructor
			// throw; the catch then returns null.
			byte[] datas = getCache(id, timeoutMS);
			ByteArrayInputStream bi = new ByteArrayInputStream(datas);
			ObjectInputStream oi = new ObjectInputStream(bi);
			data = oi.readObject();
			bi.close();
			oi.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 获取缓存数组
	 * 
	 * @param id
	 *            缓存id
	 * @param timeoutMS
	 *            超时时长（ms）
	 */
	public byte[] getCache(String id, long timeoutMS) {
		byte[] data = null;
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(mContext).getWritableDatabase();

			Cursor cursor = db.rawQuery(String.format(
					"SELECT id,data,time FROM %s WHERE id=?;",
					CACHE_TABLE_NAME), new String[] { id });
			if (cursor.moveToNext()) {
				long oldTime = cursor.getLong(2);
				long currentTime = System.currentTimeMillis();
				// A negative timeout turns off expiry; otherwise the entry must be younger than
				// timeoutMS. Example: an entry written at 1000 and read at 4000 is 3000 ms old, so
				// a timeout of 5000 returns the blob and a timeout of 3000 returns null.
				if (timeoutMS < 0 || currentTime - oldTime < timeoutMS)
					data = cursor.getBlob(1);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				try {
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		return data;
	}

	/**
	 * 移除缓存
	 * 
	 * @param id
	 *            缓存id
	 */
	public void removeCache(String id) {
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(mContext).getWritableDatabase();

			// Deleting an id that is not stored affects no rows and raises no error.
			db.delete(CACHE_TABLE_NAME, "id=?", new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				try {
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * 清空缓存
	 */
	public void clearCache() {
		SQLiteDatabase db = null;
		try {
			db = new DatabaseHelper(mContext).getWritableDatabase();

			// Removes every row, including permanent-flag rows.
			db.delete(CACHE_TABLE_NAME, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				try {
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}
}
