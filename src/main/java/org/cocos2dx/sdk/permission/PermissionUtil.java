/*
 * Drives the Android runtime-permission flow, calling support-library ActivityCompat by
 * reflection. On API 23 and up, requestPermission keeps only the permissions not yet granted and
 * shows an explanation dialog on the main thread. After confirmation it asks the system with
 * request code 101; below API 23 it reports granted at once. The host activity must forward its
 * onRequestPermissionsResult here. There the listener gets onGranted when every result is granted,
 * onDenied for a plain denial, or a never-ask dialog that offers the settings page. State lives in
 * the static fields ctx, permissionListener and permissionsList, so a new request replaces those
 * of a pending one.
 */
package org.cocos2dx.sdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velrirel.utils.ReflectHelper;
import com.velrirel.utils.permission.PermissionPageUtils;
import com.velrirel.utils.ui.PermissionDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PermissionUtil {
	/**
	 * Code passed to requestPermissions; results arriving with any other code are dropped without
	 * calling the listener.
	 */
	public static final int PERMISSION_REQEUST_CODE_COMMMON = 101;
	/**
	 * Listener of the latest ExecuteRequestRuntime call; the result handler and all dialog buttons
	 * report to it.
	 */
	public static TopPermisionRequestListener permissionListener;
	/**
	 * Activity from the latest requestPermission call; dialogs and rationale checks run against
	 * it.
	 */
	public static Activity ctx;
	/**
	 * Ungranted permissions from the latest request, read again when the explanation dialog's
	 * confirm button is pressed.
	 */
	public static ArrayList permissionsList ;
	
	/**
	 * Wraps callbackListener in a logging listener and always asks for the explanation dialog.
	 */
	public static void requestPermission(Activity act, ArrayList<String> permissions, final TopPermisionRequestListener callbackListener) {
		ctx = act;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ExecuteRequestRuntime(ctx, true, permissions, new TopPermisionRequestListener() {
				@Override
				public void onGranted() {
					Log.v("PermissionUtil", "onGranted");
					callbackListener.onGranted();
				}
				
				@Override
				public void onDenied() {
					Log.v("PermissionUtil", "onDenied");
					callbackListener.onDenied();
				}
			});
		} else {
			Log.v("PermissionUtil", "onGranted sdk < 23");
			callbackListener.onGranted();
		}
	}

	/**
	 * The && short-circuits, so the reflective ActivityCompat call is skipped entirely below API
	 * 23.
	 */
	public static boolean checkSelfPermission(Activity activity, String permission) {
		// Devices before API 23 always count as granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
			&& ((Integer) ReflectHelper.invokeStaticMethod("android.support.v4.app.ActivityCompat","checkSelfPermission", activity,permission)).intValue() != PackageManager.PERMISSION_GRANTED) {
			Log.v("PermissionUtil", "checkSelfPermission false:,"+permission);
			return false;
		} else {
			Log.v("PermissionUtil", "checkSelfPermission true:,"+permission);
			return true;
		}
	}
	
	/**
	 * 6.0 执行运行时权限申请
	 */
	static protected void ExecuteRequestRuntime(final Activity activity, boolean showExplanationDialog, final ArrayList<String> list, TopPermisionRequestListener listener){
		permissionListener = listener;
		permissionsList = new ArrayList<>();
		Log.v("PermissionUtil", "ExecuteRequestRuntime");
		//检查权限，尚未授权的加入permissionsList
		for(int i =0;i< list.size();i++){
			// Zero is PERMISSION_GRANTED; for example, list [CAMERA, RECORD_AUDIO] with CAMERA
			// already granted leaves permissionsList as [RECORD_AUDIO].
			if (((Integer) ReflectHelper.invokeStaticMethod("android.support.v4.app.ActivityCompat","checkSelfPermission", activity,list.get(i))).intValue() != 0) {
				Log.v("PermissionUtil", "ExecuteRequestRuntime------,"+list.get(i));
				permissionsList.add(list.get(i));
			}
		}
		
		//申请权限
		if (!(permissionsList.size() > 0)) {
			// Nothing left to ask, including an empty input list, so onGranted fires synchronously
			// and no dialog appears.
			listener.onGranted();
		}else{ //还有权限没有申请
			if (showExplanationDialog) {
				// Posting to the main looper with zero delay builds the dialog on the UI thread,
				// after this method has already returned.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(
					new Runnable() {
						@Override
						public void run() {
							PermissionDialog dialog = new PermissionDialog();
							dialog.setTitle(PermissionText.explationDialogTilte);
							dialog.setContent(PermissionText.explationDialogContent);
							dialog.setPosBtnContent(PermissionText.explationDialogPosButtonText);
							dialog.setNevBtnContent(PermissionText.explationDialogNevButtonText);
							// The buttons read ctx and permissionsList when pressed, so they act
							// on the latest request at that moment.
							dialog.show(ctx,false, new PermissionDialog.PermissionDialogListener() {
								@Override
								public void onConfirm(){
									//申请权限
									ReflectHelper.invokeStaticMethod("android.support.v4.app.ActivityCompat", "requestPermissions", ctx,(String[])permissionsList.toArray(new String[permissionsList.size()]), PERMISSION_REQEUST_CODE_COMMMON);
								}
								
								@Override
								public void onCancel() {
									//拒绝
									permissionListener.onDenied();
								}
							});
						}
						
					}, 
					0);
			}else{
				// Without the dialog, the system is asked at once using the activity argument.
				ReflectHelper.invokeStaticMethod("android.support.v4.app.ActivityCompat", "requestPermissions", activity,(String[])permissionsList.toArray(new String[permissionsList.size()]), PERMISSION_REQEUST_CODE_COMMMON);
			}
		}
		
	}

	/**
	 * 回调
	 */
	public static void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
		handleRequestPermissionResult(requestCode, permissions, grantResults);
	}
	
	/**
	 * Only request code 101 reaches requestCodeAskPermission.
	 */
	private static void handleRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case PERMISSION_REQEUST_CODE_COMMMON:
			requestCodeAskPermission(requestCode, permissions, grantResults);
			break;
		default:
			break;
	   }
	}
	
	private static void requestCodeAskPermission(int requestCode, String[] permissions, int[] grantResults) {
		boolean isNeverAskAgain = false;
		// An empty result, such as from an interrupted request, counts as a plain denial.
		boolean isPermissionDenied = permissions.length == 0;
		if (requestResult(permissions, grantResults) == 1) {
			permissionListener.onGranted();
		} else {
			// Assumes grantResults has the same length as permissions.
			int len = permissions.length;
			for (int i = 0; i < len; i++) {
				String permission = permissions[i];
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					// A mix matters: one plain denial plus one never-ask sets both flags, and the
					// plain-denial branch below wins, so no settings dialog is shown.
					boolean is = ((Boolean)ReflectHelper.invokeStaticMethod("android.support.v4.app.ActivityCompat", 
						"shouldShowRequestPermissionRationale", ctx, permission)).booleanValue();
					if (!is) { 
						//如果用户点击了【不再提醒】选项，返回false,显示设置界面dialog;
						isNeverAskAgain = true;
					} else { 
						//点击拒绝，返回true
						isPermissionDenied = true;
					}
				}
			}
		}
		
		// Plain denial takes precedence over never-ask; if neither flag is set after a grant,
		// nothing more happens here.
		if (isPermissionDenied){ //拒绝
			permissionListener.onDenied();
		}else if(isNeverAskAgain){
			PermissionDialog permissionDialog = new PermissionDialog();
			permissionDialog.setTitle(PermissionText.neverAskExplationDialogTitle);
			
			permissionDialog.setContent(PermissionText.neverAskExplationDialogContent);
			permissionDialog.setPosBtnContent(PermissionText.neverAskExplationDialogPosButtonText);
			permissionDialog.setNevBtnContent(PermissionText.neverAskExplationDialogNevButtonText);
			// Both buttons end in onDenied, so a grant the user later makes on the settings page
			// is not reported back.
			permissionDialog.show(ctx, false,new PermissionDialog.PermissionDialogListener() {
				
				@Override
				public void onConfirm() {
					PermissionPageUtils permissionPageUtils = new PermissionPageUtils(ctx);
					permissionPageUtils.jumpPermissionPage();
					permissionListener.onDenied();
				}
				
				@Override
				public void onCancel() {
					//拒绝
					permissionListener.onDenied();
				}
			});
		}
	
	}
	
	/**
	 * Maps each permission to its result, so a duplicated name keeps its last result; returns 1
	 * only for a non-empty, fully granted result.
	 */
	private static int requestResult(String[] permissions,int[] grantResults){
		HashMap<String, Integer> permsMap = new HashMap<>();
		for(int i = 0 ; i < permissions.length ; i++){
			permsMap.put(permissions[i],grantResults[i]);
		}
		//全部授权返回1，否则返回-1
		return permissions.length > 0 && checkPermission(permsMap,permissions) ? 1:-1;
	}
	
	private static boolean checkPermission(Map<String, Integer> permsMap, String[] permissions){
		for(int i = 0 ; i<permissions.length ; i++){
			// Every looked-up key was put from the same array, so get never returns null here.
			if(permsMap.get(permissions[i]) != PackageManager.PERMISSION_GRANTED){
				return false;
			}
		}
		return true;
	}

}
