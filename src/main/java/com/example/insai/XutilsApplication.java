/*
 * Initializes xUtils when the process starts and builds the single database config that
 * getDbManager hands out. getDbManager depends on onCreate having set daoConfig first.
 */
package com.example.insai;

import android.app.Application;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 应用入口：初始化xUtils，并提供全局唯一的数据库
 */
public class XutilsApplication extends Application {

	private DbManager.DaoConfig daoConfig;

	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
		x.Ext.setDebug(BuildConfig.DEBUG);
		daoConfig = new DbManager.DaoConfig().setDbName("insai.db").setDbVersion(1);
	}

	public DbManager getDbManager() {
		try {
			return x.getDb(daoConfig);
		} catch (DbException e) {
			// Wraps the checked DbException so that callers need no try block.
			throw new IllegalStateException(e);
		}
	}
}
