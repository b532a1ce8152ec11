/*
 * Builder collects the texts, an optional view, button listeners and the cancel flag. show()
 * inflates dialog_custom, hides each part that was left null, wires the buttons and shows a new
 * dialog. Each call to show() builds a fresh CustomDialog from the current builder values.
 */
package com.ixsalin.genzong.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixsalin.genzong.R;

/**
 * Dialog with an optional title, message and content view above two buttons (positive on the
 * left, negative on the right). Built only through {@link Builder}.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        // The window title is removed before any content is set, so only the layout's own title
        // view appears.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private View contentView;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Passed to Dialog.setCancelable, which controls whether the back key closes the dialog.
         * The default is true.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CustomDialog show() {
            final CustomDialog dialog = new CustomDialog(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);

            setText((TextView) layout.findViewById(R.id.custom_dialog_title), title);
            setText((TextView) layout.findViewById(R.id.custom_dialog_message), message);
            FrameLayout content = (FrameLayout) layout.findViewById(R.id.custom_dialog_content);
            // With no content view, the empty container is removed from the layout so it takes no
            // space.
            if (contentView != null) {
                content.addView(contentView);
            } else {
                content.setVisibility(View.GONE);
            }
            setButton(dialog, (Button) layout.findViewById(R.id.custom_dialog_positive), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, (Button) layout.findViewById(R.id.custom_dialog_negative), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);

            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            dialog.show();
            return dialog;
        }

        /**
         * Only null hides the view. An empty string still shows it, with no text.
         */
        private static void setText(TextView view, String text) {
            if (text == null) {
                view.setVisibility(View.GONE);
            } else {
                view.setText(text);
            }
        }

        private static void setButton(final CustomDialog dialog, Button button, String text,
                                      final DialogInterface.OnClickListener listener, final int which) {
            // A button whose text is null is hidden even if it has a listener. If both texts are
            // null, the dialog shows no buttons.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A given listener replaces the automatic dismiss, so it must close the dialog
                    // itself. `which` is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can
                    // serve both buttons.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
