/*
 * Turns a button click into a call on the builder's positive listener with this dialog and
 * BUTTON_POSITIVE; the builder's field is read at click time, not when this is made.
 */
package com.selsalor.dialog;

import android.content.DialogInterface;
import android.view.View;

class PositiveListener implements View.OnClickListener {
    final DialogBuilder builder;
    private final CustomDialog dialog;

    PositiveListener(DialogBuilder builder, CustomDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.builder.positiveListener.onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
