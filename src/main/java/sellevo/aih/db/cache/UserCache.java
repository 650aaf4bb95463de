/*
 * Serves the current UserInfo from a soft-referenced in-memory entry keyed by logoId, and loads it
 * through UserInfoDao when the entry is missing or collected. Because cacheUser calls clearCache
 * before each put, the map holds at most one user at a time.
 */
package sellevo.aih.db.cache;

import android.content.Context;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import sellevo.aih.db.dao.UserInfoDao;
import sellevo.aih.db.entity.UserInfo;

public class UserCache {
	private static UserCache cache;
	private HashMap<String, UserReference> userReferences = new HashMap<String, UserReference>();
	private ReferenceQueue<UserInfo> userQueue = new ReferenceQueue<UserInfo>();

	private UserCache() {
	}

	public static UserCache getInstance() {
		if (cache == null) {
			cache = new UserCache();
		}
		return cache;
	}

	private void cacheUser(UserInfo user, String logoId) {
		clearCache();
		UserReference ref = new UserReference(user, userQueue);
		userReferences.put(logoId, ref);
	}

	public UserInfo getUser(Context context, String logoId) {
		UserInfo user = null;
		if (userReferences.containsKey(logoId)) {
			UserReference ref = userReferences.get(logoId);
			user = ref.get();
		}

		if (user == null) {
			UserInfoDao userDao = new UserInfoDao(context);
			user = userDao.getUser(context);
			cacheUser(user, logoId);
		}
		return user;
	}

	/**
	 * 清空缓存的用户（登录、修改之后），下次读取时从数据库重新加载
	 */
	public void clearCache() {
		UserReference ref = null;
		// 取走已被回收的引用
		while ((ref = (UserReference) userQueue.poll()) != null) {
			userReferences.remove(ref._key);
		}
		// Empties the whole map, not only collected entries, so the next getUser for any logoId
		// rereads the database; the poll loop above just drains the queue.
		userReferences.clear();
	}

	private class UserReference extends SoftReference<UserInfo> {
		/**
		 * 该引用对应的缓存键
		 */
		private String _key = "";

		public UserReference(UserInfo user, ReferenceQueue<UserInfo> userQueue) {
			super(user, userQueue);
			_key = user.getUserSign();
		}
	}

}
