/*
 * Implements the VelriRel user interface by forwarding init, login, logout, translation, feature
 * and exit calls to the DongnanyaSDK singleton, which holds all the state. Activity lifecycle
 * hooks are empty. checkVersion here does nothing, so the version check happens only through
 * DongnanyaSDK.init and its permission-flow counterpart.
 */
package com.velrirel.dongnanya;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.velrirel.params.VelriRelTranslateParams;
import com.velrirel.user.VelriRelUserBase;

public class VelriRelUser extends VelriRelUserBase {
    @Override
    public void init() {
        // Init success and the version check are both reported from DongnanyaSDK.init, not from
        // checkVersion below.
        DongnanyaSDK.getInstance().init();
    }

    @Override
    public void applicationOnCreate(Context context) {
        DongnanyaSDK.getInstance().applicationOnCreate(context);
    }

    @Override
    public void logout() {
        DongnanyaSDK.getInstance().logout();
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

   @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The base handling runs first, and then DongnanyaSDK sees the same results.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DongnanyaSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void login() {
        // Repeated calls while a login is pending are dropped by DongnanyaSDK's isLogin guard.
        DongnanyaSDK.getInstance().login();
    }



    @Override
    public boolean hasToolBar() {
        return DongnanyaSDK.getInstance().hasToolBar();
    }

    @Override
    public void showToolBar() {
        DongnanyaSDK.getInstance().showToolBar();
    }

    @Override
    public void hideToolBar() {
        DongnanyaSDK.getInstance().hideToolBar();
    }

    @Override
    public boolean hasService(){
        return DongnanyaSDK.getInstance().hasService();
    }
    @Override
    public void openService() {
        DongnanyaSDK.getInstance().openService();
    }

    @Override
    public boolean hasForum(){
        return DongnanyaSDK.getInstance().hasForum();
    }
    @Override
    public void openForum() {
        DongnanyaSDK.getInstance().openForum();
    }

    @Override
    public boolean hasCenter() {
        return DongnanyaSDK.getInstance().hasCenter();
    }

    @Override
    public void openCenter() {
        DongnanyaSDK.getInstance().openCenter();
    }


    @Override
    public boolean hasTranslate() {
        return DongnanyaSDK.getInstance().hasTranslate();
    }

    @Override
    public void translateWithText(VelriRelTranslateParams params) {
        DongnanyaSDK.getInstance().translateWithText(params);
    }

    @Override
    public void checkVersion() {

    }



    @Override
    public int getLogoutType() {
        return DongnanyaSDK.getInstance().getLogoutType();
    }

    @Override
    public int getExitType() {
        return DongnanyaSDK.getInstance().getExitType();
    }

    @Override
    public void exit() {
        DongnanyaSDK.getInstance().exit();
    }


}
