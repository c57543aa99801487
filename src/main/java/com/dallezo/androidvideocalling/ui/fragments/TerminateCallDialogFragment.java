/*
 * Dialog that asks the user to confirm ending the call, offering Terminate and Cancel buttons.
 * onAttach stores the host activity as the DialogListener and throws if the host does not
 * implement it. Each button click is then forwarded to that listener together with this fragment.
 */
package com.dallezo.androidvideocalling.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.dallezo.androidvideocalling.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TerminateCallDialogFragment extends DialogFragment {

    // private static field(s)

    private static final Logger LOG = LoggerFactory.getLogger(TerminateCallDialogFragment.class);

    // public static field(s)

    public static final String DIALOG_TAG = "TerminateDialog";

    // instance field(s)

    private DialogListener mListener;

    // constructor(s)

    public TerminateCallDialogFragment() {
    }

    // DialogFragment

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LOG.trace("onCreateDialog()");

        // getActivity() must be non-null here, which holds because the framework creates the
        // dialog only after attachment.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.dialog_terminate_text)
                .setPositiveButton(R.string.dialog_terminate_btn_terminate_text,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                LOG.debug("Click");

                                // The null check covers a click that arrives when no listener has
                                // been stored.
                                if (mListener != null) {
                                    mListener.onDialogPositiveClick(TerminateCallDialogFragment.this);
                                }
                            }
                        })
                .setNegativeButton(R.string.dialog_terminate_btn_cancel_text,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                LOG.debug("Cancel");

                                if (mListener != null) {
                                    mListener.onDialogNegativeClick(TerminateCallDialogFragment.this);
                                }
                                // The listener is told about the cancel before the dialog is
                                // cancelled, so it runs while the dialog is still showing.
                                dialog.cancel();
                            }
                        });
        return builder.create();
    }

    @Override
    public void onAttach(Activity activity) {
        LOG.trace("onAttach()");

        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Keep the host as listener so we can send events to it
            mListener = (DialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " must implement DialogListener");
        }
    }

    // public interface(s)

    public interface DialogListener {
        /**
         * Both callbacks receive the dialog fragment, so a host that shows several dialogs can
         * tell which one was answered.
         */
        void onDialogPositiveClick(DialogFragment dialog);

        void onDialogNegativeClick(DialogFragment dialog);
    }
}
