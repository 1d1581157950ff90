package hk.taldazo.zheducation.common.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import hk.taldazo.zheducation.module.account.LoginActivity;
import hk.taldazo.zheducation.module.account.SelectRoleActivity;

/**
 * Shows the app's common alert and progress dialogs on the activity it was created with. It is not
 * a Dialog itself.
 */
public class CommonDialog {

    private final Context context;
    private ProgressDialog progressDialog;

    public CommonDialog(Context context) {
        this.context = context;
    }

    /**
     * 确认对话框: the cancel button only closes it
     */
    public void showDialog(String title, String msg, DialogInterface.OnClickListener okListener) {
        showDialog(title, msg, true, false, null, okListener);
    }

    /**
     * 确认对话框
     *
     * @param cancelListener 取消按钮, null only closes the dialog
     * @param okListener     确定按钮
     */
    public void showDialog(String title, String msg, DialogInterface.OnClickListener cancelListener,
                           DialogInterface.OnClickListener okListener) {
        showDialog(title, msg, true, false, cancelListener, okListener);
    }

    /**
     * 确认对话框
     *
     * @param cancelable     whether back or a touch outside closes the dialog
     * @param isForce        true shows only the 确定 button (e.g. a forced update)
     * @param cancelListener 取消按钮, null only closes the dialog
     * @param okListener     确定按钮
     */
    public void showDialog(String title, String msg, boolean cancelable, boolean isForce,
                           DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton("确定", okListener);
        if (!isForce) {
            builder.setNegativeButton("取消", cancelListener);
        }
        builder.show();
    }

    /**
     * 未登录提示, offers the login screen
     */
    public void showNotLoginDialog() {
        showDialog("提示", "您还未登录,是否去登录?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        });
    }

    /**
     * 未选择身份提示, offers the role selection screen
     */
    public void showNotRoleDialog() {
        showDialog("提示", "您还未选择身份,是否去选择?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(context, SelectRoleActivity.class));
            }
        });
    }

    /**
     * 显示加载框, one at a time: a second call only changes the message
     */
    public void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 关闭加载框
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
