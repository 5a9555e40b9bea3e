// Stand-in for the lovely-dialog library (not served here): shows a platform AlertDialog.
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

public class LovelyStandardDialog {
    public enum ButtonLayout { HORIZONTAL }

    private final AlertDialog.Builder builder;
    private final TextView title;
    private int buttonsColor;

    /**
     * Here the layout argument is ignored and every setter returns void, while in the
     * lovely-dialog library the layout decides how the buttons are arranged and the setters return
     * the dialog for chaining.
     */
    public LovelyStandardDialog(Context context, ButtonLayout layout) {
        title = new TextView(context);
        builder = new AlertDialog.Builder(context).setCustomTitle(title);
    }

    public void setTopColorRes(int colorRes) {
        title.setBackgroundColor(builder.getContext().getColor(colorRes));
    }

    public void setButtonsColorRes(int colorRes) {
        buttonsColor = builder.getContext().getColor(colorRes);
    }

    public void setIcon(int iconRes) {
        title.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setMessage(String text) {
        builder.setMessage(text);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        builder.setPositiveButton(text, click(listener));
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        builder.setNegativeButton(text, click(listener));
    }

    public void show() {
        AlertDialog dialog = builder.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(buttonsColor);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(buttonsColor);
    }

    private static DialogInterface.OnClickListener click(View.OnClickListener listener) {
        return listener == null ? null : (dialog, which) -> listener.onClick(((AlertDialog) dialog).getButton(which));
    }
}
