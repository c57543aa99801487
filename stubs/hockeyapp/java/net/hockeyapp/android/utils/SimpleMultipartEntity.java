/*
 * Stand-in for the HockeyApp SDK's SimpleMultipartEntity (crash-report and feedback service SDK, which can't be
 * had here). A multipart/form-data body built in memory; only the members NativeCrashManager calls.
 */
package net.hockeyapp.android.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.apache.http.entity.AbstractHttpEntity;

public class SimpleMultipartEntity extends AbstractHttpEntity
{
    private final String mBoundary = UUID.randomUUID().toString();
    private final ByteArrayOutputStream mOut = new ByteArrayOutputStream();
    private boolean mFirstBoundaryWritten = false;
    private boolean mLastBoundaryWritten = false;

    public SimpleMultipartEntity()
    {
        setContentType("multipart/form-data; boundary=" + mBoundary);
    }

    public void writeFirstBoundaryIfNeeds() throws IOException
    {
        if (!mFirstBoundaryWritten)
        {
            mOut.write(("--" + mBoundary + "\r\n").getBytes("UTF-8"));
            mFirstBoundaryWritten = true;
        }
    }

    public void writeLastBoundaryIfNeeds() throws IOException
    {
        if (!mLastBoundaryWritten)
        {
            mOut.write(("\r\n--" + mBoundary + "--\r\n").getBytes("UTF-8"));
            mLastBoundaryWritten = true;
        }
    }

    /** Adds a file part read from fin (which is closed); the last file closes the body. */
    public void addPart(String key, String fileName, InputStream fin, boolean lastFile) throws IOException
    {
        writeFirstBoundaryIfNeeds();
        try
        {
            mOut.write(("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n"
                    + "Content-Transfer-Encoding: binary\r\n\r\n").getBytes("UTF-8"));
            byte[] buffer = new byte[4096];
            int length;
            while ((length = fin.read(buffer)) != -1)
            {
                mOut.write(buffer, 0, length);
            }
            if (lastFile)
            {
                writeLastBoundaryIfNeeds();
            }
            else
            {
                mOut.write(("\r\n--" + mBoundary + "\r\n").getBytes("UTF-8"));
            }
        }
        finally
        {
            fin.close();
        }
    }

    @Override
    public boolean isRepeatable()
    {
        return true;
    }

    @Override
    public long getContentLength()
    {
        return mOut.size();
    }

    @Override
    public InputStream getContent()
    {
        return new ByteArrayInputStream(mOut.toByteArray());
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException
    {
        mOut.writeTo(outstream);
    }

    @Override
    public boolean isStreaming()
    {
        return false;
    }
}
