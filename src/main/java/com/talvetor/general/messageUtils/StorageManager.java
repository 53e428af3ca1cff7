/*
 * Lazily created singleton over one writable greenDAO database and its MessageEntityDao.
 * getInstance opens the database on its first call. closeDB drops the singleton, so the next
 * getInstance opens a new database and DAO. The remaining methods insert, delete, update and query
 * message entities through that DAO.
 */
package com.talvetor.general.messageUtils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talvetor.general.base.BaseApplication;
import com.talvetor.general.utils.Constant;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public class StorageManager {
	private static StorageManager storageManager = null;
	protected Context mContext;
	protected MessageEntityDao messageEntityDao;
	protected SQLiteDatabase db;

	private static DaoMaster daoMaster;
	private static DaoSession daoSession;

	private StorageManager() {

	}

	/**
	 * Synchronized so concurrent first calls from network and UI threads create one instance; the
	 * context matters only on the call that creates it.
	 */
	public synchronized static StorageManager getInstance(Context context) {
		if (storageManager == null) {
			BaseApplication.getInstance();
			storageManager = new StorageManager();
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "null_guahao", null);
			storageManager.db = helper.getWritableDatabase();
			daoMaster = new DaoMaster(storageManager.db);
			// daoMaster and daoSession are static and are replaced whenever the singleton is
			// rebuilt after closeDB.
			daoSession = daoMaster.newSession();
			storageManager.messageEntityDao = daoSession.getMessageEntityDao();
		}
		return storageManager;
	}

	/**
	 * 添加一条数据
	 * 
	 * @param messages
	 */
	public void insertOrUpdateMessageList(MessageEntity messages) {
		if (messages != null) {
			// A null entity is ignored; otherwise the upsert runs in its own transaction.
			messageEntityDao.insertOrReplaceInTx(messages);
		}

	}

	/**
	 * 删除一条数据
	 * 
	 * @param message
	 */
	public void deleteMessageEntity(MessageEntity message) {

		if (message != null) {
			messageEntityDao.delete(message);
		}
	}

	public List<MessageEntity> getMessageEntityList() {
		QueryBuilder<MessageEntity> queryBuilder = messageEntityDao.queryBuilder();
		// Returns only entities whose read state is STATEUNREAD.
		WhereCondition w = MessageEntityDao.Properties.ReadState.eq(Constant.STATEUNREAD);
		queryBuilder.where(w);
		return queryBuilder.list();
	}

	/**
	 * 关闭数据库
	 */
	public void closeDB() {
		if (db != null) {
			// The singleton is cleared before the database closes, so the next getInstance builds
			// a fresh helper and database.
			storageManager = null;
			db.close();
		}
	}

	/**
	 * 得到某时间之后的消息记录
	 * 
	 * @param currentTime
	 * @param PreviousTime
	 * @return
	 */
	public List<MessageEntity> getMessageList(long currentTime, long PreviousTime) {
		QueryBuilder<MessageEntity> queryBuilder = messageEntityDao.queryBuilder();
		// Filters on InsertTime strictly greater than PreviousTime; currentTime does not affect
		// the query.
		WhereCondition w = MessageEntityDao.Properties.InsertTime.gt(PreviousTime);
		queryBuilder.where(w);
		return queryBuilder.list();
	}

	/**
	 * 批量更新消息记录
	 * 
	 * @param unReadList
	 */
	public void updateMessage(List<MessageEntity> unReadList) {
		// Updates the whole list in one transaction.
		messageEntityDao.updateInTx(unReadList);
	}

	/**
	 * 更新单条消息记录
	 * 
	 * @param messages
	 */
	public void updateMessage(MessageEntity messages) {
		messageEntityDao.update(messages);
	}
}
