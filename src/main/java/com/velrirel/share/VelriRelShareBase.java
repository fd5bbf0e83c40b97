/*
 * Abstract base for share plugins: each must implement share, while the four destination methods
 * are no-ops unless a subclass overrides them.
 */
package com.velrirel.share;

import com.velrirel.base.VelriRelPluginBase;
import com.velrirel.params.VelriRelShareParams;

public abstract class VelriRelShareBase extends VelriRelPluginBase {

	public abstract void share(VelriRelShareParams shareParams);

	public void shareToWXFriend(VelriRelShareParams shareParams) {
	}

	public void shareToWXTimeline(VelriRelShareParams shareParams) {
	}

	public void shareToQQ(VelriRelShareParams shareParams) {
	}

	public void shareToQZone(VelriRelShareParams shareParams) {
	}
}
