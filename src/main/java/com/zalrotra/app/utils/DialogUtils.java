/*
 * Builds and shows a fixed, non-cancellable dialog from one layout through a fluent sequence.
 * With(activity) creates the helper, Build() inflates the dialog and wires its buttons, and Show()
 * displays it. Show and dismiss act only on the dialog that Build created, so calling them before
 * Build does nothing.
 */
package com.zalrotra.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrotra.app.R;

public class DialogUtils {

    TextView mainText, titleText;
    RelativeLayout toolbar;
    ImageView cancelIcon;

    Button okButton, cancelButton;

    Activity activity;
    Dialog dialog;

    /**
     * Package-private, so callers outside the package obtain instances through With.
     */
    DialogUtils(Activity activity) {
        this.activity = activity;
    }

    public static DialogUtils With(Activity activity) {
        return new DialogUtils(activity);
    }

    public DialogUtils Build() {
        dialog = new Dialog(activity, R.style.AppTheme_Dialog);
        dialog.setContentView(R.layout.layout_dialog);
        // A dim amount of zero, combined with the dim-behind flag set below, leaves the content
        // behind the dialog undarkened.
        dialog.getWindow().getAttributes().dimAmount = 0f;
        dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
        dialog.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Back-press and outside-touch cancellation are both off, so the three click handlers
        // below are the only ways to close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        titleText = (TextView) dialog.findViewById(com.zalrotra.gfi.R.id.tvTitle);
        mainText = (TextView) dialog.findViewById(R.id.tvMain);
        toolbar = (RelativeLayout) dialog.findViewById(R.id.mtoolbar);
        cancelIcon = (ImageView) dialog.findViewById(R.id.cancelBtn);
        okButton = (Button) dialog.findViewById(R.id.buttonOk);
        cancelButton = (Button) dialog.findViewById(R.id.buttonCancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Returns this so Show() can be chained onto With(...).Build().
        return this;
    }

    public void Show() {
        if (dialog != null)
            dialog.show();
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

}
