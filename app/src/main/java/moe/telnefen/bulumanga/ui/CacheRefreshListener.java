/*
 * Bridges the cache-clear dialog back to its preference screen, so the shown cache size is
 * recomputed once clearing finishes.
 */
package moe.telnefen.bulumanga.ui;

class CacheRefreshListener implements OnCacheClearedListener {
	final MorePreferenceFragment owner;

	CacheRefreshListener(MorePreferenceFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onCacheCleared() {
		owner.updateCacheSize();
	}
}
