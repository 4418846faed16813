/*
 * Collects UPnP error text into the SpeedTest session: onError appends the message to
 * session.upnpErrors only for code 300 and ignores other codes, and onTick does nothing.
 */
package net.dalvetix;

import app.log.AppLog;
import app.positioning.ErrorListener;

public final class UpnpStatsListener implements ErrorListener
{
    public final SpeedTest session;

    public UpnpStatsListener(SpeedTest session)
    {
        this.session = session;
    }

    public void onTick()
    {
    }

    @Override
    public void onError(int code, String message)
    {
        SpeedTest session = this.session;
        if(code == 300)
        {
            AppLog.log("UPnPInternetStats::Error: " + message);
            // Messages are joined with no separator between them.
            session.upnpErrors += message;
        }
    }
}
