/*
 * A base Dialog that picks a window style from a flag and gives subclasses helpers. These cover
 * resource strings, long toasts, logging, starting activities through the dialog's context, screen
 * size, and anchoring the window at the top, center or bottom.
 */
package com.evdevex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.Toast;

import com.evdevex.juyan.R;
import com.evdevex.tool.StringUtil;

/**
 * Description: 弹出对话框的基类 <br>
 * <p/>
 */
public class FiveDialog extends Dialog {

    public FiveDialog(Context context, int theme) {
        super(context, theme);
    }

    protected FiveDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * A context-only dialog gets the slide-up animated style, since it passes isDownToUp as true.
     */
    public FiveDialog(Context context) {
        this(context, true);
    }

    public FiveDialog(Context context, boolean isDownToUp) {
        // true selects baseDialogAnimation, and false selects the plain baseDialog style.
        this(context, isDownToUp ? R.style.baseDialogAnimation : R.style.baseDialog);
    }

    /**
     * 获取资源string
     */
    protected String getString(int integer) {
        // Ids of zero or below give an empty string instead of a resource lookup, so 0 can mean no
        // text.
        if (integer > 0)
            return getContext().getString(integer);
        else
            return "";
    }

    protected void toast(String msg) {
        // A blank message is replaced by an empty string before the toast is shown.
        Toast.makeText(getContext(), StringUtil.isBlank(msg) ? "" : msg, Toast.LENGTH_LONG).show();
    }

    protected void log(String tag, String content) {
        Log.i(tag, content);
    }

    protected void log(String content) {
        // Logs at Log.i level under the fixed tag "info".
        log("info", content);
    }

    protected <T> void startActivity(Class<T> cls) {
        // Passes a null intent, so the other overload builds one that targets cls.
        startActivity(null, cls);
    }

    protected <T> void startActivity(Intent inten, Class<T> cls) {
        // A supplied intent is used as-is and cls is ignored. Only a null intent builds a new
        // one from cls.
        Intent intent = null == inten ? new Intent(getContext(), cls) : inten;
        getContext().startActivity(intent);
    }

    protected int getScreenWidth() {
        return getWindow().getWindowManager().getDefaultDisplay().getWidth();
    }

    protected int getScreenHeight() {
        return getWindow().getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * 得到所在位置方式
     */
    protected enum DialogMode {
        TOP, BOTTOM, CENTER
    }

    /**
     * 设置dialog所在位置
     *
     * @param mode
     */
    protected void setLocation(DialogMode mode) {
        Window dialogWindow = getWindow();
        dialogWindow.getAttributes();
        // A null mode matches no branch and leaves the gravity as it was.
        if (mode == DialogMode.TOP) {
            // 设置顶部显示
            dialogWindow.setGravity(Gravity.TOP);
        } else if (mode == DialogMode.CENTER) {
            // 居中显示
            dialogWindow.setGravity(Gravity.CENTER);
        } else if (mode == DialogMode.BOTTOM) {
            // 底部显示
            dialogWindow.setGravity(Gravity.BOTTOM);
        }
    }

}
