/*
 * Builds a title-less dialog in code with a spinner and an optional white message, shows it and
 * returns it so the caller can dismiss it later.
 */
package com.melrivan.bibledailyprayer.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal spinner, shown like ProgressDialog.show.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public static LoadingDialog show(Context context, CharSequence message, boolean indeterminate, boolean cancelable,
                                     DialogInterface.OnCancelListener cancelListener) {
        LoadingDialog dialog = new LoadingDialog(context);
        // Must come before setContentView, because Android refuses window features once content is
        // set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(indeterminate);
        layout.addView(progressBar);
        // A null or empty message adds no text view, leaving only the spinner.
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(context);
            text.setText(message);
            // White text because the window background is made transparent below, so the text sits
            // over the dimmed screen rather than over a dialog panel.
            text.setTextColor(Color.WHITE);
            layout.addView(text);
        }
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(cancelable);
        // cancelListener may be null. With cancelable false, neither back nor a touch outside
        // closes the dialog.
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
