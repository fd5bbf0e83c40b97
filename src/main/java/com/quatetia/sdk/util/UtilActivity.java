/*
 * Runs as a helper activity started with an "action_key" extra that names an ActionType. onCreate
 * routes payment actions to PaymentManager, the Permission action to PermissionRequester, and
 * login actions to a ModuleRegistry handler. It finishes at once when no handler exists or the
 * action is unknown. onActivityResult forwards results to the same objects and then finishes. The
 * permission flow completes through onRequestPermissionsResult and through onResume on each resume
 * after the first.
 */
package com.quatetia.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import app.sdk.core.ActivityCallbacks;
import app.sdk.core.Logger;
import app.sdk.core.ModuleRegistry;
import app.sdk.core.PaymentManager;
import app.sdk.core.PermissionRequester;

public class UtilActivity extends Activity {
    public String action;
    /**
     * True only until the first onResume, so the resume that follows onCreate is skipped and only
     * later resumes, such as returning from the permission prompt, can dispatch a permission
     * result.
     */
    public boolean firstLaunch = true;
	
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent resultData) {
		super.onActivityResult(requestCode, responseCode, resultData);
		try {
            // ActionType does not override toString, so name() and toString() give the same text
            // here. HwPayLogin results go to a handler like the other logins.
            if (action.equalsIgnoreCase(ActionType.HwPayLogin.name()) || action.equalsIgnoreCase(ActionType.HwLogin.name())
                    || action.equalsIgnoreCase(ActionType.FBLogin.toString())
                    || action.equalsIgnoreCase(ActionType.GoogleLogin.toString())
                    || action.equalsIgnoreCase(ActionType.OneStoreLogin.name())) {
                // The handler is found by the action string; without one, nothing is forwarded and
                // the activity just finishes.
                ActivityCallbacks handler = ModuleRegistry.getInstance().findHandler(this.action);
                if (handler != null) {
                    // The window takes no touches while the handler works.
                    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    handler.onActivityResult(requestCode, responseCode, resultData);
                }
            } else if (action.equalsIgnoreCase(ActionType.HwIap.name()) || action.equalsIgnoreCase(ActionType.OneStoreIab.name())) {
                // GoogleIab is in neither branch, so its result is dropped before finish.
                PaymentManager.getInstance().onActivityResult(requestCode, responseCode, resultData);
            }

            finish();
        } catch (Exception e) {
            // Failures are logged and the activity still finishes, so an exception in a handler
            // does not leave it open.
            e.printStackTrace();
            Logger.logLong("UtilActivity onActivityResult Crash");
            this.finish();
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		 try{
            Intent intent = this.getIntent();
            this.action = intent.getStringExtra("action_key");
            // With no action extra, no branch runs and the activity is left open.
            if (this.action != null) {
                if (this.action.equalsIgnoreCase(ActionType.HwIap.toString())
                        || this.action.equalsIgnoreCase(ActionType.OneStoreIab.toString())) {
                    PaymentManager.getInstance().onActivity(this);
                } else if (action.equalsIgnoreCase(ActionType.Permission.toString())) {
                    // The Permission action blocks touches and gives the activity to the
                    // requester, whose results come back through onRequestPermissionsResult below.
                    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    PermissionRequester.getInstance((Context) this).attachActivity(this);
                } else if (action.equalsIgnoreCase(ActionType.HwLogin.name()) || action.equalsIgnoreCase(ActionType.FBLogin.toString())
                        || action.equalsIgnoreCase(ActionType.GoogleLogin.toString())
                        || action.equalsIgnoreCase(ActionType.OneStoreLogin.name())) {
                    ActivityCallbacks handler = ModuleRegistry.getInstance().findHandler(this.action);
                    if (handler != null) {
                        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        handler.onActivityReady(this);
                        // Skips the finish below and keeps the activity open for the handler.
                        return;
                    }

                    this.finish();
                } else if (action.equalsIgnoreCase(ActionType.HwPayLogin.name())) {
                    // Like the other logins, HwPayLogin finishes at once when no handler exists.
                    ActivityCallbacks handler = ModuleRegistry.getInstance().findHandler(this.action);
                    if (handler != null) {
                        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        handler.onActivityReady(this);
                    } else {
                        this.finish();
                    }
                } else {
                    // Any other action, GoogleIab included, finishes immediately.
                    this.finish();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            this.finish();
        }
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequester.getInstance((Context)this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!this.firstLaunch && this.action.equalsIgnoreCase(ActionType.Permission.toString())) {
            PermissionRequester.getInstance((Context) this).dispatchResult();
        }

        if (this.firstLaunch) {
            this.firstLaunch = false;
        }
    }
	
	/**
	 * Constant names serve as action_key values and, through name(), as the keys passed to
	 * findHandler.
	 */
	public enum ActionType {
        GoogleIab, FBLogin, GoogleLogin, Permission, OneStoreIab, OneStoreLogin, HwLogin, HwIap, HwPayLogin;
	}
}
