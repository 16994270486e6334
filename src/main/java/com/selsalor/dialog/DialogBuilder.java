/*
 * Builds a themed dialog from a fixed inflated layout: callers set the title, message and button
 * texts with listeners through chained setters, then call create(), which reads those fields once
 * and fills the layout. A button whose text was never set is hidden, and a button with text but no
 * listener is shown with no click handler. The listeners are package-visible fields, and each
 * click wrapper made in create() is given this builder and the dialog. Setters called after
 * create() do not change a dialog already built.
 */
package com.selsalor.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalor.signalguardpro.R;

public class DialogBuilder {

    private Context context;
    private String title;
    private String message;
    private String positiveText, negativeText;
    private View customView;

    DialogInterface.OnClickListener positiveListener, negativeListener;

    public DialogBuilder(Context context) {
        this.context = context;

    }

    /**
     * Inflates with a null parent, so the layout params passed to addContentView set the root's
     * size. A non-null message takes priority; customView goes into the content area only when
     * message is null.
     */
    public CustomDialog create() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // instantiate the dialog with the custom Theme
        final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
        View layout = inflater.inflate(R.layout.mydialog, null);
        dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // set the dialog title
        ((TextView) layout.findViewById(R.id.title)).setText(title);
        // set the confirm button
        if (positiveText != null) {
            ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveText);
            // Text alone is not enough for a handler: with a null listener the button stays
            // visible, but clicks reach no wrapper.
            if (positiveListener != null)
                layout.findViewById(R.id.positiveButton).setOnClickListener(new PositiveListener(this, dialog));
        } else {
            // if no confirm button just set the visibility to GONE
            layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
        }
        // set the cancel button
        if (negativeText != null) {
            ((Button) layout.findViewById(R.id.negativeButton)).setText(negativeText);
            if (negativeListener != null)
                layout.findViewById(R.id.negativeButton).setOnClickListener(new NegativeListener(this, dialog));
        } else {
            // if no cancel button just set the visibility to GONE
            layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
        }
        // set the content message
        if (message != null) {
            ((TextView) layout.findViewById(R.id.message)).setText(Html.fromHtml(message));
        } else if (customView != null) {
            // if no message set
            // add the contentView to the dialog body
            ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
            ((LinearLayout) layout.findViewById(R.id.content)).addView(customView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        }
        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * Resolves a string resource through the context and casts the CharSequence to String before
     * storing it.
     */
    public DialogBuilder setTitle(int titleId) {
        title = (String) this.context.getText(titleId);
        return this;
    }

    public DialogBuilder setPositiveButton(
            int positiveId,
            android.content.DialogInterface.OnClickListener listener) {

        positiveText = (String) this.context.getText(positiveId);
        this.positiveListener = listener;
        return this;
    }

    /**
     * The message is later passed through Html.fromHtml, so markup in it is rendered, and any
     * non-null message suppresses the custom view.
     */
    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setNegativeButton(
            int negativeId,
            android.content.DialogInterface.OnClickListener listener) {
        negativeText = (String) this.context.getText(negativeId);
        this.negativeListener = listener;
        return this;
    }

}
