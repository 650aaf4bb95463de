/*
 * Returns SystemConst settings per logoId, reading from memory first and falling back to
 * SystemConstDao. getSystemConst reloads from the database whenever the entry is absent, collected
 * or removed, then stores the fresh object. Each store first drains the reference queue, so map
 * entries whose objects were collected are dropped.
 */
package sellevo.aih.db.cache;

import android.content.Context;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import sellevo.aih.db.dao.SystemConstDao;
import sellevo.aih.db.entity.SystemConst;

/**
 * Lazy singleton holding SystemConst objects under soft references keyed by logoId; the GC may
 * reclaim an entry, and saving the settings drops it: it is then reloaded from the database.
 */
public class SystemConstCache {
	private static SystemConstCache cache;
	private HashMap<String, SystemReference> systemReferences = new HashMap<String, SystemReference>();
	private ReferenceQueue<SystemConst> systemQueue = new ReferenceQueue<SystemConst>();

	private SystemConstCache() {
	}

	/**
	 * Creates the instance on the first call, and every later call returns that same object, so
	 * all callers share one map.
	 */
	public static SystemConstCache getInstance() {
		if (cache == null) {
			cache = new SystemConstCache();
		}
		return cache;
	}

	private void cacheSystem(SystemConst config, String logoId) {
		clearCache();
		SystemReference ref = new SystemReference(config, systemQueue, logoId);
		systemReferences.put(logoId, ref);
	}

	public SystemConst getSystemConst(Context context, String logoId) {
		SystemConst config = null;
		if (systemReferences.containsKey(logoId)) {
			SystemReference ref = systemReferences.get(logoId);
			// get() returns null once the collector has cleared the reference, which sends control
			// to the reload below even though the key is still present.
			config = ref.get();
		}

		if (config == null) {
			SystemConstDao sysDao = new SystemConstDao(context);
			config = sysDao.getSystemConstConfig();
			cacheSystem(config, logoId);
		}
		return config;
	}

	/**
	 * 设置保存后丢弃缓存，下次从数据库重新读取
	 */
	public void removeSystemConst(String logoId) {
		systemReferences.remove(logoId);
	}

	/**
	 * 清除已经被回收掉的内存
	 */
	private void clearCache() {
		SystemReference ref = null;
		// 按缓存键取走已被回收的引用
		while ((ref = (SystemReference) systemQueue.poll()) != null) {
			systemReferences.remove(ref._key);
		}
	}

	private class SystemReference extends SoftReference<SystemConst> {
		/**
		 * 该引用对应的缓存键
		 */
		private String _key = "";

		public SystemReference(SystemConst config, ReferenceQueue<SystemConst> queue, String key) {
			super(config, queue);
			_key = key;
		}
	}

}
