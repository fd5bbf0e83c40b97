/*
 * Holds four texts set through setters and builds a fresh AlertDialog from them on each show. The
 * positive button is wired to onConfirm and the negative one to onCancel. The setters must run
 * before show, because the builder reads the fields only at that moment.
 */
package com.velrirel.utils.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A two-button dialog that explains a permission request.
 */
public class PermissionDialog {
    public interface PermissionDialogListener {
        void onConfirm();

        void onCancel();
    }

    private String title;
    private String content;
    private String posBtnContent;
    private String nevBtnContent;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPosBtnContent(String posBtnContent) {
        this.posBtnContent = posBtnContent;
    }

    public void setNevBtnContent(String nevBtnContent) {
        this.nevBtnContent = nevBtnContent;
    }

    /**
     * Dismissing with back or an outside touch, allowed when cancelable is true, calls neither
     * listener method. The listener is used without a null check, so it has to be given.
     */
    public void show(Activity activity, boolean cancelable, final PermissionDialogListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(cancelable)
                .setPositiveButton(posBtnContent, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton(nevBtnContent, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }
}
