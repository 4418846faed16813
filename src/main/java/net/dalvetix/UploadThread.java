/*
 * Uploads generated text by HTTP POST on its own thread, one fixed-length request per pass,
 * repeating until stopped. run hands control to runContentLengthUpload, which configures a
 * connection and sets connected so isReady reports true. It then waits until startTransfer sets
 * startSignal before writing, so a caller can prepare several workers and release them together.
 * Each pass takes its size from the class-wide chunkSize, which setChunkSize picks from a
 * bandwidth figure, and adds the byte count the server reports to bytesUploaded.
 */
package net.dalvetix;

import app.log.AppLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public final class UploadThread extends Thread implements TransferWorker
{
    public static final SecureRandom random = new SecureRandom();
    /**
     * Built once at class load; random is declared above it, so it is already set when
     * randomString runs, and the result is 4096 characters long.
     */
    public static final String payload = randomString(4096);
    public String url;
    public volatile long bytesUploaded;
    public volatile boolean finished;
    public final int threadId;
    public final boolean chunked;
    public volatile boolean startSignal;
    public volatile boolean connected;
    public volatile Boolean stopped;
    public static int chunkSize = 32768;

    public UploadThread(int threadId, final String urlString)
    {
        finished = false;
        bytesUploaded = 0;
        chunked = false;
        startSignal = false;
        connected = false;
        stopped = Boolean.FALSE;
        this.threadId = threadId;
        url = urlString;
    }

    public static void setChunkSize(Integer bandwidthKbps)
    {
        // For example, 20000 is not below 16000 but is below 32000, giving 65536, while 250000 or
        // more gives 2097152; every result is a multiple of 4096, and a null argument throws on
        // unboxing.
        int size = (bandwidthKbps.intValue() < 1000) ? 8192 
                    : ((bandwidthKbps.intValue() < 4000) ? 16384 
                       : ((bandwidthKbps.intValue() < 16000) ? 32768 
                          : ((bandwidthKbps.intValue() < 32000) ? 65536 
                             : ((bandwidthKbps.intValue() < 50000) ? 131072
                                : (bandwidthKbps.intValue() < 100000 ? 262144
                                   : (bandwidthKbps.intValue() < 250000 ? 524288 : 2097152))))));
        synchronized(UploadThread.class)
        {
            UploadThread.chunkSize = size;
        }
    }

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

    public static String randomString(int length)
    {
        // Each character is drawn uniformly from these 62 letters and digits, so the text is all
        // ASCII.
        char[] chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();
        StringBuilder image = new StringBuilder(length);
        for(int i = 0; i < length; i++)
        {
            char c = chars[random.nextInt(chars.length)];
            image.append(c);
        }
        return image.toString();
    }

    @Override
    public final void startTransfer()
    {
        startSignal = true;
    }

    @Override
    public final boolean isReady()
    {
        return connected;
    }

    @Override
    public final void stopTransfer()
    {
        stopped = Boolean.TRUE;
    }

    @Override
    public final boolean isFinished()
    {
        return finished;
    }

    public final void runContentLengthUpload()
    {
        // Each request that is not stopped is followed by a new one in this loop.
        boolean repeat;
        do
        {
        repeat = false;
        int bytesWritten = 0;
        try
        {
            AppLog.log("UploadWorkerThread::startTestUsingContentLength() -> " + url + " | " + Thread.currentThread().getName() + " " + android.os.Process.myTid());
            int currentChunkSize;
            synchronized(UploadThread.class)
            {
                // The size is copied once so this request's fixed length and its write loop agree
                // even if setChunkSize runs meanwhile.
                currentChunkSize = chunkSize;
            }

            HttpURLConnection connection = (HttpURLConnection)(new URL(url).openConnection());
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("POST");

            connection.setDefaultUseCaches(false);
            connection.setUseCaches(false);
            connection.setRequestProperty("Connection", "Keep-Alive");
            if(!this.chunked)
            {
                // Fixed-length mode expects exactly currentChunkSize body bytes; since every size
                // is a multiple of the 4096-byte payload, the write loop below lands on it
                // exactly, for example 8192 takes two writes.
                connection.setFixedLengthStreamingMode(currentChunkSize);
            }
            disableSslVerification(connection);
            // Set before any socket opens, which happens at getOutputStream; it marks that setup
            // is done and the thread is about to wait.
            connected = true;
            // Polls every 10 ms, logging each time, until startTransfer is called.
            while(!startSignal)
            {
                AppLog.log("UploadWorkerThread:: #" + this.threadId + " Waiting for a command...");
                try
                {
                    Thread.sleep(10);
                }
                catch(Exception e)
                {
                    AppLog.logException(e);
                }
            }

            OutputStream stream = connection.getOutputStream();
            int length = payload.getBytes().length;
            try
            {
                while(bytesWritten < currentChunkSize)
                {
                    stream.write(payload.getBytes());
                    bytesWritten += length;
                }

                stream.flush();
                stream.close();
            }
            catch(Exception e)
            {
                AppLog.logException(e);
            }

            int responseCode = connection.getResponseCode();
            AppLog.log("UploadWorkerThread::startTestUsingContentLength(): getResponseCode -> " + responseCode);
            if(responseCode == 200)
            {
                int bytesReceived;

                BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while((line = rd.readLine()) != null)
                {
                    sb.append(line);
                }
                rd.close();
                try
                {
                    // The reply is expected as text such as "bytes=32768", giving 32768; text
                    // without "=" or with a non-number after it falls back to the bytes written.
                    bytesReceived = Integer.parseInt(sb.toString().split("=")[1]);
                }
                catch(Exception e)
                {
                    bytesReceived = bytesWritten;
                    AppLog.log("UploadWorkerThread: Unable to parse server result");
                }
                AppLog.log("UploadWorkerThread: Bytes uploaded -> " + bytesReceived);
                bytesUploaded += bytesReceived;
            }

            synchronized(UploadThread.class)
            {
                // Re-read so the stop rule below uses the current size.
                currentChunkSize = chunkSize;
            }

            // Up to 266240, which covers 262144 and all smaller sizes, a non-200 reply sets
            // stopped and ends the loop; at 524288 and above a failed reply does not stop the
            // worker.
            if(currentChunkSize <= 266240 || this.chunked)
            {
                if(responseCode != 200)
                {
                    stopped = Boolean.TRUE;
                }
                connection.disconnect();
            }

            if(!stopped)
            {
                // Throwing here is caught below with repeat still false, so the worker with
                // threadId -1 runs only one pass.
                if(threadId == -1)
                    throw new Exception("RECURSIVE CALL FOR -1 THREAD");

                url = appendRetryToken(url);
                AppLog.logFormat("UploadWorkerThread:: !!! run RECURSIVE CALL %d|%s", threadId, url);
                connection.disconnect();
                repeat = true;
                // In a do-while, continue jumps to the while test, which sees repeat true and
                // starts the next pass.
                continue;
            }
        }
        catch(Exception e)
        {
            // Any failure here, such as a connect timeout after 5 seconds, ends the loop because
            // repeat is still false.
            AppLog.logException(e);
        }
        }
        while(repeat);
        AppLog.logFormat("UploadWorkerThread::Stop:%d:%s", threadId, url);
        finished = true;
    }

    @Override
    public final void run()
    {
        runContentLengthUpload();
    }

    // Replaces any previous retry parameter with a fresh random one
    public static String appendRetryToken(String url)
    {
        // For example, "...?a=1&retry=x1" becomes "...?a=1&retry=" plus a new UUID, and a URL
        // without a token just has one added.
        int retryIndex = url.contains("&retry=") ? url.lastIndexOf("&retry=") : url.length();
        return url.substring(0, retryIndex) + "&retry=" + UUID.randomUUID().toString();
    }

    @Override
    public final long getTransferredBytes()
    {
        return bytesUploaded;
    }
}
