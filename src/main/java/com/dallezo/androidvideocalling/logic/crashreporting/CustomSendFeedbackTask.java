/*
 * Extends HockeyApp's feedback sending task with an optional callback that fires once the task has
 * finished, so the caller learns that sending has ended. All constructor arguments except the
 * callback go straight to SendFeedbackTask.
 */
package com.dallezo.androidvideocalling.logic.crashreporting;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import java.util.HashMap;
import java.util.List;

import net.hockeyapp.android.tasks.SendFeedbackTask;

public class CustomSendFeedbackTask extends SendFeedbackTask
{
    /**
     * Implemented by the caller to react when a feedback send has finished; it is invoked from
     * onPostExecute.
     */
    public interface CustomSendFeedbackTaskCallBacks
    {
        public void onFeedbackSent();
    }

    private CustomSendFeedbackTaskCallBacks mCustomSendFeedbackTaskCallBacks = null;

    public CustomSendFeedbackTask(Context context, String urlString, String name, String email, String subject, String text, List<Uri> attachmentUris, String feedbackToken, Handler handler, boolean updateUI, CustomSendFeedbackTaskCallBacks customSendFeedbackTaskCallBacks)
    {
        super(context, urlString, name, email, subject, text, attachmentUris, feedbackToken, handler, updateUI);
        mCustomSendFeedbackTaskCallBacks = customSendFeedbackTaskCallBacks;
    }

    @Override
    protected void onPostExecute(HashMap<String, String> result)
    {
        // A null callback is allowed. When set, it runs after the superclass has handed on the result,
        // whether or not the send succeeded.
        super.onPostExecute(result);
        if (mCustomSendFeedbackTaskCallBacks != null)
        {
            mCustomSendFeedbackTaskCallBacks.onFeedbackSent();
        }

    }
}
