/*
 * Coordinates every registered share plugin, held in the inherited pluginList under plugin type
 * "share". One shared instance is created lazily by getInstance. Each destination method passes
 * the same params to every plugin in list order. showShareList builds a bottom-sheet grid from
 * plugins that declare both a "name" and an "icon" extra. On a tap it maps the row back to its
 * plugin, sets the share scene from that plugin's name, and calls share; failures are reported
 * through the share callback with code 1.
 */
package com.velrirel.share;

import android.text.TextUtils;
import android.widget.Toast;

import com.velrirel.VelriRel;
import com.velrirel.base.VelriRelPluginManager;
import com.velrirel.callback.VelriRelCallbackManager;
import com.velrirel.params.VelriRelShareParams;
import com.velrirel.utils.VelriRelUtil;
import com.velrirel.utils.log.VelriRelLog;
import com.velrirel.utils.ui.BottomSheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VelriRelShareManager extends VelriRelPluginManager {

	/**
	 * Starts null; getInstance creates it on the first call and returns the same object
	 * afterwards.
	 */
	private static VelriRelShareManager instance = null;

	public VelriRelShareManager() {
		pluginType = "share";
	}

	public static VelriRelShareManager getInstance() {
		if (instance == null) {
			instance = new VelriRelShareManager();
		}
		return instance;
	}

	// 微信好友分享
	public void shareToWXFriend(VelriRelShareParams shareParams) {
		// The cast requires every entry in pluginList to be a VelriRelShareBase; any other plugin
		// type throws ClassCastException here.
		if (!pluginList.isEmpty()) {
			for (int i = 0; i < pluginList.size(); i++) {
				((VelriRelShareBase) pluginList.get(i)).shareToWXFriend(shareParams);
			}
		}
	}

	// 微信朋友圈分享
	public void shareToWXTimeline(VelriRelShareParams shareParams) {
		if (!pluginList.isEmpty()) {
			for (int i = 0; i < pluginList.size(); i++) {
				((VelriRelShareBase) pluginList.get(i)).shareToWXTimeline(shareParams);
			}
		}
	}

	// QQ好友分享
	public void shareToQQ(VelriRelShareParams shareParams) {
		if (!pluginList.isEmpty()) {
			for (int i = 0; i < pluginList.size(); i++) {
				((VelriRelShareBase) pluginList.get(i)).shareToQQ(shareParams);
			}
		}
	}

	// QQ空间好友分享
	public void shareToQZone(VelriRelShareParams shareParams) {
		if (!pluginList.isEmpty()) {
			for (int i = 0; i < pluginList.size(); i++) {
				((VelriRelShareBase) pluginList.get(i)).shareToQZone(shareParams);
			}
		}
	}

	// -----------------------------------------Private-----------------------------------------

	// 显示分享列表
	private void showShareList(final VelriRelShareParams shareParams) {
		// 渠道显示的分享列表
		ArrayList<HashMap<String, String>> dataMap = new ArrayList<HashMap<String, String>>();
		// The plugins behind the rows, in row order.
		final ArrayList<VelriRelShareBase> listedPlugins = new ArrayList<VelriRelShareBase>();
		// Builds the rows and listedPlugins in one pass, so row i and listedPlugins.get(i) always
		// refer to the same plugin.
		if (!pluginList.isEmpty()) {
			for (int i = 0; i < pluginList.size(); i++) {
				Map<String, String> putMap = ((VelriRelShareBase) pluginList.get(i)).getExtrasParams();
				HashMap<String, String> map = new HashMap<String, String>();
				String name = putMap.get("name");
				String imgName = putMap.get("icon");
				// Plugins with a null or empty name or icon get no row. For example, with plugins
				// A, B and C where only B lacks an icon, the rows are [A, C], so tapping position
				// 1 shares through C.
				if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(imgName)) {
					// Each row is a one-entry map from the display name to the icon resource name.
					map.put(name, imgName);
					dataMap.add(map);
					listedPlugins.add((VelriRelShareBase) pluginList.get(i));
				}
			}
		}

		// 显示
		BottomSheet.Builder builder = new BottomSheet.Builder(VelriRel.getInstance().getContext(),
				VelriRelUtil.getResourceId(VelriRel.getInstance().getContext(), "style", "BottomSheetDialog"));
		// Lays out a grid of 5 columns and 2 rows with a logo width of 128, filled from dataMap in
		// row order.
		builder.numColoumns(5).logoWidth(128).numRows(2).dataMap(dataMap).listener(new BottomSheet.BottomSheetClickListener() {

			@Override
			public void onClickItem(int position) {
				Toast.makeText(VelriRel.getInstance().getContext(), "position:" + position, Toast.LENGTH_LONG).show();
				// This checks pluginList, not listedPlugins. If no plugin qualified for a row, the
				// get below throws IndexOutOfBoundsException, and the catch reports it as a failed
				// call.
				if (!pluginList.isEmpty()) {
					try {
						VelriRelShareBase sdkShareBase = listedPlugins.get(position);
						// The scene is written before share, so the plugin reads the updated value
						// from the same shareParams object.
						updateShareParams(sdkShareBase, shareParams);
						sdkShareBase.share(shareParams);
					} catch (Throwable e) {
						VelriRelLog.getInstance().e(e, "share+++++调用失败+++++");
						// Any Throwable from the lookup, the scene update or share is logged and
						// reported with code 1.
						VelriRelCallbackManager.getInstance().callShareCallback(1, "调用失败");
					}
				} else {
					VelriRelLog.getInstance().d("Could not find a plugin,type=" + VelriRelShareManager.this.pluginType);
					VelriRelCallbackManager.getInstance().callShareCallback(1, "分享列表为空");
				}
			}
		});
		builder.build().show();
	}

	// 更新分享参数
	private void updateShareParams(VelriRelShareBase shareBase, VelriRelShareParams shareParams) {
		// The name is non-empty for every plugin taken from listedPlugins. Names other than the
		// four literals leave the scene unchanged, so "微信" and "QQ" map to 1 while "微信朋友圈" and
		// "QZone" map to 2.
		String name = shareBase.getExtrasParams().get("name");
		if (name.equals("微信")) {
			shareParams.setShareScene(1);
		} else if (name.equals("微信朋友圈")) {
			shareParams.setShareScene(2);
		} else if (name.equals("QQ")) {
			shareParams.setShareScene(1);
		} else if (name.equals("QZone")) {
			shareParams.setShareScene(2);
		}
	}
}
