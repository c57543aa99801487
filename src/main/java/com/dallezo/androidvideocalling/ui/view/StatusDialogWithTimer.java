/*
 * Shows a dialog with a progress bar while an operation runs, then switches to an ok or fail image
 * and header when setStatus reports the result, and closes itself after a delay. The factory
 * stores the message and sets a no-title style; onCreateView binds the views and renders the
 * current state through setDialogContent. setStatus updates that state, renders it again and posts
 * a DismissRunnable to the handler. The dismiss listener installed in onCreateDialog calls
 * cancelDelayedTasks, and both helper classes reach the fragment only through weak references.
 */
package com.dallezo.androidvideocalling.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dallezo.androidvideocalling.R;

import java.lang.ref.WeakReference;

public class StatusDialogWithTimer extends DialogFragment {
    /**
     * Delay in milliseconds between setStatus and the automatic dismissal.
     */
    private static final int DIALOG_TIME_OUT = 3000;
    private String mMessage;
    private boolean mSuccess;
    /**
     * Stays false until setStatus is called, and decides whether setDialogContent shows progress
     * or a result.
     */
    private boolean mFinished = false;

    private ProgressBar mProgressBar;
    private ImageView mStatusImage;
    private TextView mStatusHeader;
    private TextView mStatusMessage;
    /**
     * Created together with the fragment, so it posts to the looper of the constructing thread,
     * normally the main thread where the views live.
     */
    private Handler mHandler = new Handler();

    public static StatusDialogWithTimer createStatusDialogWithTimer(String message) {
        StatusDialogWithTimer statusDialogWithTimer = new StatusDialogWithTimer();
        statusDialogWithTimer.mMessage = message;
        // Theme 0 keeps the default dialog theme and only removes the title.
        statusDialogWithTimer.setStyle(STYLE_NO_TITLE, 0);
        return statusDialogWithTimer;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnDismissListener(new OnDismissListener(this));
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Copies the current window attributes and replaces only the width, so all other
        // attributes are kept when the copy is applied back.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getDialog().getWindow().getAttributes());
        lp.width = getDialogWidth(getContext());
        getDialog().getWindow().setAttributes(lp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_registration, container);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
        mStatusImage = (ImageView) view.findViewById(R.id.status_image);
        mStatusHeader = (TextView) view.findViewById(R.id.status_header);
        mStatusMessage = (TextView) view.findViewById(R.id.status_message);

        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = getDialogWidth(getContext());
        setDialogContent();
        return view;
    }

    private int getDialogWidth(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Uses 95% of the shorter screen side, so the width is the same in portrait and landscape;
        // for example, 1080 by 1920 gives 1026 pixels.
        return (int) (Math.min(size.x, size.y) * 0.95);
    }

    private void setDialogContent() {
        if (!mFinished) {
            // Still waiting for the result: show progress bar
            mProgressBar.setVisibility(View.VISIBLE);
            mStatusImage.setVisibility(View.INVISIBLE);
            mStatusHeader.setText(R.string.txt_status_header_progress);
        } else {
            // Finished: show ok or fail image and text
            mProgressBar.setVisibility(View.INVISIBLE);
            mStatusImage.setVisibility(View.VISIBLE);
            if (mSuccess) {
                mStatusImage.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.status_ok));
                mStatusImage.invalidate();
                mStatusHeader.setText(R.string.txt_status_header_ok);
            } else {                mStatusImage.setBackground (ContextCompat.getDrawable(getContext(), R.drawable.status_fail));
                mStatusImage.invalidate();
                mStatusHeader.setText(R.string.txt_status_header_fail);
            }
        }
        // The message is shown in both states: the factory's text while in progress, and the
        // setStatus text afterwards.
        mStatusMessage.setText(mMessage);
    }

    /**
     * Views are used directly, so this must run after onCreateView has bound them. Each call posts
     * another dismiss task without removing earlier ones; a later task finds the dialog already
     * closed and does nothing.
     */
    public void setStatus(boolean success, String message) {
        mSuccess = success;
        mMessage = message;
        mFinished = true;
        setDialogContent();
        mHandler.postDelayed(new DismissRunnable(this), DIALOG_TIME_OUT);
    }

    public void cancelDelayedTasks() {
        // A null token removes every callback and message on this handler, which means all pending
        // dismiss tasks.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Dismisses the dialog if it is still showing and the fragment is resumed.
     */
    static class DismissRunnable implements Runnable {
        /**
         * A weak reference keeps a pending post from holding the fragment for the full delay; if
         * the fragment has been collected, run does nothing.
         */
        private WeakReference<StatusDialogWithTimer> mStatusDialogWithTimer;

        public DismissRunnable(StatusDialogWithTimer dialog) {
            mStatusDialogWithTimer = new WeakReference<>(dialog);
        }

        @Override
        public void run() {
            StatusDialogWithTimer dialog = mStatusDialogWithTimer.get();
            if (dialog != null) {
                Dialog d = dialog.getDialog();
                // Dismisses only a dialog that is still showing in a resumed fragment, since
                // dismissing after the fragment state is saved would commit a fragment transaction
                // too late and throw.
                if (d != null && d.isShowing() && dialog.isResumed()) {
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * Called when the dialog closes, and clears the pending timer tasks if the fragment is still
     * reachable.
     */
    static class OnDismissListener implements DialogInterface.OnDismissListener {
        private WeakReference<StatusDialogWithTimer> mStatusDialogWithTimer;

        public OnDismissListener(StatusDialogWithTimer dialog) {
            mStatusDialogWithTimer = new WeakReference<>(dialog);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            StatusDialogWithTimer d = mStatusDialogWithTimer.get();
            if (d != null) {
                d.cancelDelayedTasks();
            }
        }
    }
}
