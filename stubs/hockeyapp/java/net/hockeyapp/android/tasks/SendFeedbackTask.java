/*
 * Stand-in for the HockeyApp SDK's SendFeedbackTask (crash-report and feedback service SDK, which can't be had
 * here). Posts the feedback form and its attachments (file Uris) to the given URL as multipart/form-data, then
 * hands the result to the handler in a Bundle with the SDK's keys: request_type, feedback_status (the HTTP status)
 * and feedback_response (the body, only when the server accepted the post). It only sends; it fetches no messages.
 */
package net.hockeyapp.android.tasks;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SendFeedbackTask extends AsyncTask<Void, Void, HashMap<String, String>>
{
    private final String mUrlString;
    private final String mName;
    private final String mEmail;
    private final String mSubject;
    private final String mText;
    private final List<Uri> mAttachmentUris;
    private final Handler mHandler;

    /** context, token and isFetchMessages are the SDK's; the app passes no token and false, and they go unused. */
    public SendFeedbackTask(Context context, String urlString, String name, String email, String subject, String text, List<Uri> attachmentUris, String token, Handler handler, boolean isFetchMessages)
    {
        mUrlString = urlString;
        mName = name;
        mEmail = email;
        mSubject = subject;
        mText = text;
        mAttachmentUris = attachmentUris;
        mHandler = handler;
    }

    @Override
    protected HashMap<String, String> doInBackground(Void... args)
    {
        HashMap<String, String> result = new HashMap<>();
        result.put("type", "send");
        try
        {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            ContentType text = ContentType.create("text/plain", "UTF-8");
            builder.addTextBody("name", mName != null ? mName : "", text);
            builder.addTextBody("email", mEmail != null ? mEmail : "", text);
            builder.addTextBody("subject", mSubject != null ? mSubject : "", text);
            builder.addTextBody("text", mText != null ? mText : "", text);
            if (mAttachmentUris != null)
            {
                for (int i = 0; i < mAttachmentUris.size(); i++)
                {
                    // Only file Uris work here, since the path is opened as a file; the SDK reads
                    // attachments through the content resolver.
                    File file = new File(mAttachmentUris.get(i).getPath());
                    builder.addBinaryBody("attachment" + i, file, ContentType.DEFAULT_BINARY, file.getName());
                }
            }
            HttpPost post = new HttpPost(mUrlString);
            post.setEntity(builder.build());
            HttpResponse response = new DefaultHttpClient().execute(post);
            int status = response.getStatusLine().getStatusCode();
            result.put("status", String.valueOf(status));
            String body = response.getEntity() != null ? EntityUtils.toString(response.getEntity()) : "";
            if (status / 100 == 2)
            {
                result.put("response", body);
            }
        }
        catch (Exception e)
        {
            // not sent: no status, no response
        }
        return result;
    }

    @Override
    protected void onPostExecute(HashMap<String, String> result)
    {
        if (mHandler != null)
        {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("request_type", result.get("type"));
            bundle.putString("feedback_response", result.get("response"));
            bundle.putString("feedback_status", result.get("status"));
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    }
}
