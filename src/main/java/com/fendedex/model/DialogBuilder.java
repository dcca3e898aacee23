/*
 * Wraps AlertDialog.Builder so callers pass View-style listeners. forward adapts each one into a
 * dialog listener that receives the clicked Button. The parts can be set in any order; show then
 * builds and displays the dialog.
 */
package com.fendedex.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * A title, a message and two buttons; each button runs its listener, then the dialog closes.
 */
class DialogBuilder {

    private final AlertDialog.Builder builder;

    DialogBuilder(Activity activity) {
        builder = new AlertDialog.Builder(activity);
    }

    void setTitle(int titleId) {
        builder.setTitle(titleId);
    }

    void setMessage(int messageId) {
        builder.setMessage(messageId);
    }

    void setNegativeButton(int textId, View.OnClickListener listener) {
        builder.setNegativeButton(textId, forward(listener));
    }

    void setPositiveButton(int textId, View.OnClickListener listener) {
        builder.setPositiveButton(textId, forward(listener));
    }

    void show() {
        builder.show();
    }

    private static DialogInterface.OnClickListener forward(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the positive or negative button constant, and getButton maps it to that
                // Button. The cast holds because the builder made an AlertDialog.
                listener.onClick(((AlertDialog) dialog).getButton(which));
            }
        };
    }
}
