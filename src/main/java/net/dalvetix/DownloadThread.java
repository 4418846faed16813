/*
 * Downloads one URL by HTTP GET on its own thread, counting received bytes until another thread
 * sets stopped. Each pass of the loop in run opens a fresh connection, appends any CF-Cache-Status
 * header to a shared static string, and reads the body in 4096-byte blocks into bytesDownloaded.
 * Unless stopped, the pass then repeats with a new retry token in the URL. The counters and flags
 * are volatile so polling threads see updates, and finished turns true once the loop ends.
 */
package net.dalvetix;

import app.log.AppLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public final class DownloadThread extends Thread
{
    public String url;
    /**
     * Running total over all passes; it is never reset between requests.
     */
    public volatile long bytesDownloaded;
    public volatile boolean finished;
    public final int threadId;
    public String cacheStatus;
    /**
     * Read after each block and unboxed there, so it must not hold null.
     */
    public volatile Boolean stopped;

    public DownloadThread(int threadId, String urlString)
    {
        this.finished = false;
        this.bytesDownloaded = 0;
        this.cacheStatus = "";
        this.stopped = Boolean.FALSE;
        this.threadId = threadId;
        this.url = urlString;
    }

    /**
     * Gives an HTTPS connection a socket factory from a new TLS context built with the default key
     * and trust managers; plain HTTP connections are left as they are, and any failure is only
     * logged.
     */
    public static void disableSslVerification(HttpURLConnection httpConnection)
    {
        try
        {
            if(httpConnection instanceof HttpsURLConnection)
            {
                HttpsURLConnection httpsConnection = (HttpsURLConnection) httpConnection;

                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, null, new SecureRandom());
                httpsConnection.setSSLSocketFactory(sc.getSocketFactory());
            }
        } 
        catch(Exception e)
        {
            AppLog.logException(e);
        }
    }

    @Override
    public final void run()
    {
        InputStream stream = null;
        // Each request that ends without a stop request is followed by a new one in this loop.
        boolean repeat;
        do
        {
        repeat = false;
        try
        {
            AppLog.logFormat("run:Start:%d:%s", threadId, url);
            long connectStartTime = System.currentTimeMillis();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(false);
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestMethod("GET");
            connection.setDefaultUseCaches(false);
            connection.setUseCaches(false);
            // Asks the server to close the socket after the response, so each pass starts on a new
            // connection.
            connection.setRequestProperty("Connection", "close");
            disableSslVerification(connection);
            //Record the CF-Cache-Status header
            try
            {
                // Reading a header makes the connection send the request, so the status is known
                // before the body is read; the field keeps only the latest pass's value.
                cacheStatus = connection.getHeaderField("CF-Cache-Status");
                if(cacheStatus != null && !cacheStatus.isEmpty())
                    synchronized(com.bumptech.glide.c_2.class)
                    {
                        com.bumptech.glide.c_2.cacheStatus = com.bumptech.glide.c_2.cacheStatus + cacheStatus + ";";
                    }
            }
            catch(Exception e)
            {
                AppLog.logException(e);
            }
            try
            {
                stream = connection.getInputStream();
                long startTime = System.currentTimeMillis();
                AppLog.logFormat("Connected:%d:%s", threadId, url);
                byte[] buffer = new byte[4096];
                int n;
                while((n = stream.read(buffer)) != -1)
                {
                    // The block is counted before the stop check, so the block read when the stop
                    // is noticed is still included.
                    bytesDownloaded += n;
                    if(stopped)
                    {
                        int currentThreadId = threadId;
                        String currentUrl = url;
                        long elapsedTime = System.currentTimeMillis() - startTime;
                        AppLog.logFormat("run:Break:%d:%s|%d", currentThreadId, currentUrl, elapsedTime);
                        break;
                    }
                }
                stream.close();
            }
            catch(Exception e)
            {
                // A failed read lands here and still falls through to the repeat check, so it is
                // retried unless stopped.
                AppLog.logExceptionFormat(e, "run:%d", threadId);
            }
            finally
            {
                connection.disconnect();
            }
            
            // A stream that ended without a stop request starts a new request on the same thread;
            // threadId -1 never repeats.
            if(!stopped)
            {
                if(threadId == -1)
                    throw new Exception("RECURSIVE CALL FOR -1 THREAD");
                
                // For example, "...?a=1&retry=x1" is cut back to "...?a=1" and gets a new UUID
                // token, so tokens never pile up; a URL without one just gets the token added.
                int retryIndex = url.contains("&retry=") ? url.lastIndexOf("&retry=") : url.length();
                url = url.substring(0, retryIndex);
                url = url + "&retry=" + UUID.randomUUID().toString();
                AppLog.logFormat("!!! run RECURSIVE CALL %d|%s", threadId, url);
                repeat = true;
            }
        }
        catch(Exception e)
        {
            // Failures outside the read, such as a malformed URL or the threadId -1 case, end the
            // loop because repeat is still false.
            AppLog.logExceptionFormat(e, "run:%d", threadId);
        }
        }
        while(repeat);
        
        AppLog.logFormat("run:Stop:%d:%s", threadId, url);
        AppLog.log("DownloadWorkerThread STOP -> " + Thread.currentThread().getName() + " " + android.os.Process.myTid());
        // Set once on the way out, whether the transfer ended by stop or by error.
        finished = true;
    }
}
