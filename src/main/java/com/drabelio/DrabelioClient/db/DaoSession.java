/*
 * Builds the greenDAO session for one database: it clones the AddCityDao config from the shared
 * map, gives the clone an identity scope of the requested type, creates the DAO and registers it
 * for City entities, and clear() empties that scope.
 */
package com.drabelio.DrabelioClient.db;

import android.database.sqlite.SQLiteDatabase;

import com.drabelio.DrabelioClient.bean.City;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

	private final DaoConfig addCityDaoConfig;

	private final AddCityDao addCityDao;

	public DaoSession(SQLiteDatabase db, IdentityScopeType type,
			Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);

		addCityDaoConfig = daoConfigMap.get(AddCityDao.class).clone();
		addCityDaoConfig.initIdentityScope(type);

		addCityDao = new AddCityDao(addCityDaoConfig, this);

		registerDao(City.class, addCityDao);
	}

	public void clear() {

		addCityDaoConfig.getIdentityScope().clear();

	}

	public AddCityDao getAddCityDao() {
		return addCityDao;
	}

}
