/*
 * Static helpers that show one-shot message, confirm and permission dialogs. They are built either
 * as AppCompat AlertDialogs in a shared style or as CustomDialogs through their Builder. Each call
 * builds and shows a new dialog and returns nothing, so a caller can't dismiss it later. The
 * permission helper goes through the resource-based confirm and, from its button, opens the
 * permission settings screen via AndPermission.
 */
package com.zenrafen.live.cake.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.dialog.CustomDialog.Builder.CustomDialogInterface;
import com.zenrafen.live.cake.utils.Mlog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

public class AlertDialogUtil {
    /**
     * The single OK button is set as the negative button with no listener, so tapping it only
     * dismisses; back and outside touches also dismiss.
     */
    public static void showMessage(Context context, String message) {
        new AlertDialog.Builder(context , R.style.AppcompatAlertDialogStyle).setMessage(message)
                .setNegativeButton(R.string.ok, null).show();
    }

    /**
     * 状态不能点外面消失。点了外面也不消失。系统的
     */
    public static void showMessageWithListener(Context context, String message, DialogInterface.OnClickListener clickEvent){
        // clickEvent receives the OK tap, and the dialog closes after it.
        new AlertDialog.Builder(context , R.style.AppcompatAlertDialogStyle).setMessage(message)
                .setCancelable(false)
                .setNegativeButton(R.string.ok, clickEvent).show();
    }

    public static void showMessageRes(Context context, int message) {
        new AlertDialog.Builder(context , R.style.AppcompatAlertDialogStyle).setMessage(message)
                .setNegativeButton(R.string.ok, null).show();
    }
    public static void showToast(Context context, int message) {
        Toast.makeText(context , message , Toast.LENGTH_SHORT).show();
    }

    /**
     * Cancel only dismisses; the listener runs only for the confirm button.
     */
    public static void showConfirm(Context context, String message, String cancel,
                                   String confirm, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context , R.style.AppcompatAlertDialogStyle).setMessage(message)
                .setCancelable(false)
                .setNegativeButton(cancel, null)
                .setPositiveButton(confirm, listener).show();
    }

    public static void showCustomConfirm(Context context, String message, String negativeText,
                                         CustomDialogInterface.OnClickListener  negativeClick,
                                   String positiveText, CustomDialogInterface.OnClickListener positiveClick) {

            // Unlike the AlertDialog helpers, both buttons take CustomDialog listeners, which
            // receive the CustomDialog instead of a DialogInterface.
            new CustomDialog.Builder(context)
                    .setMessage(message)
                    .setCancelable(false)
                    .setNegativeButton(negativeText, negativeClick)
                    .setPositiveButton(positiveText, positiveClick)
                    .show();
    }
    public static void showCustomDialogConfirm(Context context, String message, String cancel, String confirm, CustomDialogInterface.OnClickListener listener) {
        new CustomDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(cancel, null)
                .setPositiveButton(confirm, listener)
                .show();
    }

    /**
     * Only a positive button is added, and cancelable is turned off.
     */
    public static void showCustomSingleButton(Context context, String message, String confirm, CustomDialogInterface.OnClickListener confirmClick) {
        new CustomDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(confirm, confirmClick)
                .show();
    }

    /**
     * Leaves cancelable at the builder's default, unlike the other CustomDialog helpers here.
     */
    public static void showCustomMessage(Context context, String message, String confirm){
        new CustomDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(confirm, null)
                .show();
    }
    /**
     * message and positiveText are string resource ids resolved here. A null cancelable throws
     * NullPointerException when unboxed.
     */
    public static void showCustomResConfirm(Context context, int message,
                                            int positiveText,
                                            Boolean cancelable,  CustomDialogInterface.OnClickListener listener) {
        String messageString = context.getResources().getString(message);
        String positiveTextString = context.getResources().getString(positiveText);
        new CustomDialog.Builder(context)
                .setMessage(messageString)
                .setCancelable(cancelable.booleanValue())
                .setPositiveButton(positiveTextString, listener)
                .show();
    }
    public static void showPermissionDialog(final Activity activity){
        // Passes true, which autoboxes to a non-null Boolean, so the unboxing in
        // showCustomResConfirm is satisfied.
        AlertDialogUtil.showCustomResConfirm(activity , R.string.authorization ,
                R.string.go_settings ,true ,new CustomDialogInterface.OnClickListener(){
                    @Override
                    public void onClick(CustomDialog customDialog) {
                            AndPermission.with(activity)
                                    .runtime()
                                    .setting()
                                    .onComeback(new Setting.Action() {
                                        // The return callback only writes a log line; the caller
                                        // is not told that the user came back.
                                        @Override
                                        public void onAction() {
                                            Mlog.log("用户从设置回来了");
                                        }
                                    })
                                    .start();
                    }
                });
    }
}
