// Stand-in for the maker's framework com.szw.framelibrary (utils): only what this app calls.
package com.szw.framelibrary.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.szw.framelibrary.base.BaseActivity;

public class DialogUtils {
    private static MessageDialog dialog;

    /** The dialog of the last Warning. */
    public static MessageDialog getDialog() { return dialog; }

    /** A message with one OK button that closes it. */
    public static void Warning(Context context, String msg) {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        final MessageDialog d = new MessageDialog(context, msg);
        d.setOkBtn("确定", v -> d.dismiss());
        dialog = d;
        d.show();
    }

    /** Asks whether to call phone; yes opens the dialer with the number. */
    public static void Call(final BaseActivity activity, final String phone) {
        new AlertDialog.Builder(activity)
                .setMessage("拨打电话 " + phone + " ?")
                .setNegativeButton("取消", null)
                .setPositiveButton("拨打", (d, w) ->
                        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone))))
                .show();
    }

    /** A message above one button, built in code. */
    public static class MessageDialog extends Dialog {
        private final Button okBtn;

        public MessageDialog(Context context, String msg) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad / 2);
            TextView text = new TextView(context);
            text.setText(msg);
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, 0, 0, pad);
            root.addView(text);
            okBtn = new Button(context);
            root.addView(okBtn);
            setContentView(root);
        }

        public void setOkBtn(String text, View.OnClickListener listener) {
            okBtn.setText(text);
            okBtn.setOnClickListener(listener);
        }
    }
}
