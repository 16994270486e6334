/*
 * Turns a button click into a call on the builder's negative listener with this dialog and
 * BUTTON_NEGATIVE; the builder's field is read at click time, not when this is made.
 */
package com.selsalor.dialog;

import android.content.DialogInterface;
import android.view.View;

class NegativeListener implements View.OnClickListener {
    final DialogBuilder builder;
    private final CustomDialog dialog;

    NegativeListener(DialogBuilder builder, CustomDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.builder.negativeListener.onClick(this.dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
