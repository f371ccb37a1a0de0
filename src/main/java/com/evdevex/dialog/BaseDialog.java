/*
 * A dialog whose context-only constructor uses the action-sheet style, while its boolean
 * constructor picks FiveDialog's animated or plain style.
 */
package com.evdevex.dialog;

import android.content.Context;

import com.evdevex.juyan.R;

public class BaseDialog extends FiveDialog {

    public BaseDialog(Context context, boolean isDownToUp) {
        super(context, isDownToUp);
    }

    public BaseDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }

}
