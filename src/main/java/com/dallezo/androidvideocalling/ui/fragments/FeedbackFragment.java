/*
 * Reads a subject, an optional email and a message from a form, validates them, and posts them as
 * feedback on a thread-pool AsyncTask, optionally with a zip of the current launch's logs
 * attached. The send path runs onSendClick, then sendFeedback, then CustomSendFeedbackTask. The
 * task reports back in two ways: through the onFeedbackSent listener, which is forwarded to the
 * host, and through a Message to FeedbackHandler. The handler decides success and runs
 * FeedbackResultRunnable on the UI thread, which shows a toast, re-enables the button on failure
 * and deletes the zip. The host must implement FeedbackFragmentCallbacks and AttachableActivity.
 */
package com.dallezo.androidvideocalling.ui.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.logic.crashreporting.CustomSendFeedbackTask;
import com.dallezo.androidvideocalling.logic.crashreporting.LogsArchive;
import com.dallezo.androidvideocalling.ui.activities.AttachableActivity;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.validator.routines.EmailValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fragment to send feedback to the developers.
 * Uses HockeyApp.
 */
public class FeedbackFragment extends Fragment implements CustomSendFeedbackTask.CustomSendFeedbackTaskCallBacks {
    private static final Logger LOG = LoggerFactory.getLogger(FeedbackFragment.class);
    /**
     * Base of the request URL; sendFeedback appends an app id segment and "/feedback/".
     */
    private static final String HOCKEYAPP_FEEDBACK_URL_BASE = "https://sdk.hockeyapp.net/api/2/apps/";

    // Views
    Button mBtnSendFedback;
    CheckBox mCbIncludeLogs;
    EditText mTxtSubject;
    EditText mTxtEmail;
    EditText mTxtMessage;

    // Feedback data
    String mStrName;
    String mStrEmail;
    String mStrSubject;
    String mStrMessage;
    /**
     * Created only when logs are included, and kept so logFilesCleanUp can delete the zip once the
     * result arrives.
     */
    LogsArchive mLogsArchive = null;
    /**
     * Copied from the checkbox at send time; the box is not read again later.
     */
    boolean mIncludeLogs = false;
    private FeedbackFragmentCallbacks mFeedbackFragmentCallbacks = null; // the hosting activity must implement this interface
                                                                         // in order to respond to event messages
    private FeedbackFragmentHelper mFeedbackFragmentHelper = null;

    /**
     * Interface for the hosting activity.
     */
    public interface FeedbackFragmentCallbacks {
        /**
         * Reached through onFeedbackSent when the send task calls its listener.
         */
        void onFeedbackSent();
    }

    /**
     * Helper object that can be used to make mocked instances of the objects in the Fragment
     */
    static class FeedbackFragmentHelper {

        /**
         * @param token token to be included in the body of the json message.
         * @param fetchMessages if true, it is a fetch message, if false is a send message.
         */
        CustomSendFeedbackTask makeSendFeedbackTask(Context context, String urlString, String name, String email, String subject, String message,
                                                    List<Uri> attachmentUris, String token, Handler handler, boolean fetchMessages,
                                                    CustomSendFeedbackTask.CustomSendFeedbackTaskCallBacks listener) {
            return new CustomSendFeedbackTask(context, urlString, name, email, subject, message, attachmentUris, token, handler, fetchMessages, listener);
        }

        /**
         * @return a new LogsArchive object.
         */
        LogsArchive makeLogsArchive() {
            return new LogsArchive();
        }
    }

    /**
     * Android recreates fragments through this no-argument constructor, which always installs the
     * default helper. A helper passed to newInstance does not survive recreation.
     */
    public FeedbackFragment() {
        super();
        mLogsArchive = null;
        mIncludeLogs = false;
        mFeedbackFragmentCallbacks = null;
        mFeedbackFragmentHelper = new FeedbackFragmentHelper();
    }

    /**
     * @return a new FeedbackFragment with a custom FeedbackFragmentHelper.
     */
    protected static FeedbackFragment newInstance(FeedbackFragmentHelper mocksHelper) {
        FeedbackFragment fragment = new FeedbackFragment();
        fragment.mFeedbackFragmentHelper = mocksHelper;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LOG.debug("onCreate()");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.trace("onCreateView()");

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        mBtnSendFedback = (Button) view.findViewById(R.id.btn_feedback_send);
        mCbIncludeLogs = (CheckBox) view.findViewById(R.id.cb_feedback_logs);
        mTxtSubject = (EditText) view.findViewById(R.id.txt_feedback_subject);
        mTxtEmail = (EditText) view.findViewById(R.id.txt_feedback_email);
        mTxtMessage = (EditText) view.findViewById(R.id.txt_feedback_message);

        mBtnSendFedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClick();
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        LOG.trace("onAttach()");
        super.onAttach(context);
        // Two casts: the host must implement both FeedbackFragmentCallbacks and
        // AttachableActivity, or a ClassCastException is thrown. The section title is reported on
        // attach.
        mFeedbackFragmentCallbacks = (FeedbackFragmentCallbacks)context;
        ((AttachableActivity)context).onSectionAttached(getString(R.string.title_feedback));
    }

    @Override
    public void onDetach() {
        LOG.trace("onDetach()");
        super.onDetach();
        mFeedbackFragmentCallbacks = null;
    }

    @Override
    public void onFeedbackSent() {
        // Forwarded only while attached; results that arrive after onDetach are dropped.
        if (mFeedbackFragmentCallbacks != null)
            mFeedbackFragmentCallbacks.onFeedbackSent();
    }

    public void onSendClick() {
        LOG.trace("onSendClick()");

        // The name field is always sent empty.
        mStrName = "";
        mStrSubject = mTxtSubject.getText().toString().trim();
        mStrEmail = mTxtEmail.getText().toString().trim();
        mStrMessage = mTxtMessage.getText().toString().trim();

        // Check fields
        if (StringUtils.isBlank(mStrSubject)) {
            LOG.info("Trying to Send the feedback. Subject is empty");
            showToast(getResources().getString(R.string.msg_error_feedback_empty_subject));
        }else if (StringUtils.isBlank(mStrMessage)) {
            LOG.info("Trying to Send the feedback. Message is empty");
            showToast(getResources().getString(R.string.msg_error_feedback_empty_message));
        }else if (!(StringUtils.isBlank(mStrEmail)) && !(EmailValidator.getInstance().isValid(mStrEmail))) {
            LOG.info("Trying to Send the feedback. Email address not valid");
            showToast(getResources().getString(R.string.msg_error_feedback_email_not_valid));
        }else {
            LOG.info("Sending the feedback");
            mIncludeLogs = mCbIncludeLogs.isChecked();
            // Disable the send button if the request is correct
            enableDisableSendButton(false);
            sendFeedback();
        }
    }

    private void enableDisableSendButton(boolean enable) {
        mBtnSendFedback.setEnabled(enable);
    }

    private void sendFeedback() {
        LOG.trace("sendFeedback()");

        String urlString = HOCKEYAPP_FEEDBACK_URL_BASE + "YOUR_HOCKEYAPP_APP_ID" + "/feedback/";

        ArrayList<Uri> attachmentUris = new ArrayList<>();

        // If zipping fails, delete removes any partial output and the feedback is still sent with
        // no attachment. mLogsArchive stays set, so logFilesCleanUp deletes it again later.
        if (mIncludeLogs) {
            // Zip the logs of the current app launch
            mLogsArchive = mFeedbackFragmentHelper.makeLogsArchive();
            mLogsArchive.createForCurrentAppLaunch();
            try {
                mLogsArchive.process();
                attachmentUris.add(Uri.fromFile(new File(mLogsArchive.getPath())));
            } catch (IOException ioe) {
                // Exception while creating the zip
                LOG.error("Exception while creating logs zip file: " + ioe.getMessage());
                mLogsArchive.delete();  // remove whatever may have been created
            }
        }

        LOG.debug("Sending feedback with_logs = " + mIncludeLogs);
        // Send the task in an async thread
        Handler handler = new FeedbackHandler(this);
        // A null token and fetchMessages false make this a send request, with this fragment as the
        // task's listener.
        CustomSendFeedbackTask task = mFeedbackFragmentHelper.makeSendFeedbackTask(getContext(),
                                                                          urlString,
                                                                          mStrName,
                                                                          mStrEmail,
                                                                          mStrSubject,
                                                                          mStrMessage,
                                                                          attachmentUris,
                                                                          null,
                                                                          handler,
                                                                          false,
                                                                          this);
        // Runs on the shared thread pool rather than on AsyncTask's default serial queue.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    protected void logFilesCleanUp() {
        LOG.debug("Cleaning up temporary log zip files");
        // The field is cleared after delete, so a second call does nothing.
        if (mLogsArchive != null) {
            mLogsArchive.delete();
            mLogsArchive = null;
        }
    }

    /**
     * Show a toast message.
     * @param msg message to show in the toast.
     */
    private void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Built in sendFeedback from a click handler on the UI thread, so its messages are handled on
     * that thread's looper.
     */
    static class FeedbackHandler extends Handler {
        private static final String REQUEST_FETCH = "fetch";
        private WeakReference<FeedbackFragment> mFeedbackFragment;

        public FeedbackHandler(FeedbackFragment feedbackFragment) {
            mFeedbackFragment = new WeakReference<>(feedbackFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // try to get a strong reference from the weak one we use
            final FeedbackFragment feedbackFragment = mFeedbackFragment.get();
            // Results are ignored once the fragment has been collected or is no longer added.
            if (feedbackFragment != null && feedbackFragment.isAdded()) {

                boolean success = false;

                // A null message or null data leaves success false.
                if (msg != null && msg.getData() != null) {

                    Bundle bundle = msg.getData();
                    String responseString = bundle.getString("feedback_response");
                    String status = bundle.getString("feedback_status");
                    String request_type = bundle.getString("request_type");

                    // For a fetch request, status 404 or 422 counts as success. Otherwise, any
                    // non-null response body counts as success and its status is not checked. So a
                    // send with status 500 and a body succeeds, while one with no body fails. A
                    // non-numeric status on a fetch makes parseInt throw.
                    if (REQUEST_FETCH.equals(request_type) &&
                            status != null &&
                            (Integer.parseInt(status) == 404 ||
                                    Integer.parseInt(status) == 422)) {
                        // not found or unprocessable entity count as success for fetch requests
                        success = true;
                    }else if (responseString != null) {
                        success = true;
                    }else {
                        // otherwise show error message
                        success = false;
                    }
                }

                // runOnUiThread runs the runnable at once when already on the UI thread, otherwise
                // it posts it there.
                feedbackFragment.getActivity().runOnUiThread(new FeedbackResultRunnable(success, feedbackFragment));

            }
        }

        /**
         * Holds the fragment weakly as well, so a pending result does not keep it alive.
         */
        static class FeedbackResultRunnable implements Runnable {

            private boolean mSuccess;
            private WeakReference<FeedbackFragment> mFeedbackFragment;

            FeedbackResultRunnable(boolean success, FeedbackFragment feedbackFragment) {
                mSuccess = success;
                mFeedbackFragment = new WeakReference<>(feedbackFragment);
            }

            @Override
            public void run() {
                final FeedbackFragment feedbackFragment = mFeedbackFragment.get();
                // Checked again because, when posted, the runnable may run after the fragment has
                // left.
                if (feedbackFragment != null && feedbackFragment.isAdded()) {
                    String message = null;
                    if (mSuccess) {
                        message = feedbackFragment.getResources().getString(R.string.msg_error_feedback_sending_ok);
                    }else {
                        // Enable back the send button
                        feedbackFragment.enableDisableSendButton(true);
                        message = feedbackFragment.getResources().getString(R.string.msg_error_feedback_sending_failed);
                    }

                    // Cleanup runs on both outcomes, so the zip is removed whether or not the send
                    // worked.
                    feedbackFragment.logFilesCleanUp();  // clean up temp file

                    if (mSuccess) {
                        Toast.makeText(feedbackFragment.getContext(), message, Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(feedbackFragment.getContext(), message, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
}
