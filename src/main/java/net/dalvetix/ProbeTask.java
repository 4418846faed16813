/*
 * Runs one of four background probes for a SpeedTest session, picked by mode, and writes results
 * into collections owned by that session. Mode 0 pings the Wi-Fi gateway for up to 22 seconds, and
 * mode 1 registers a phone-state listener on a looper thread. Mode 2 polls nearby cells once a
 * second, and any other mode samples Wi-Fi link speed and signal strength once a second. The
 * sampling and ping loops run until a session flag is cleared, and the cell loop until the thread
 * is interrupted.
 */
package net.dalvetix;

import app.data.CellIdentity2;
import app.data.SignalStateListener;
import app.log.AppLog;
import app.model2.ServiceModule;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public final class ProbeTask implements Runnable
{
    public final int mode;
    public final SpeedTest session;

    public ProbeTask(SpeedTest session, int mode)
    {
        this.mode = mode;
        this.session = session;
    }

    @Override
    public final void run()
    {
        switch(mode)
        {
            default:
            {
                // Samples Wi-Fi values once a second until the flag is cleared
                SpeedTest session = this.session;
                try
                {
                    // Set here rather than by the caller, so the loop runs until another thread
                    // sets it back to false.
                    session.wifiSamplerActive = true;
                    Context context = session.appContext.getApplicationContext();
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    while(session.wifiSamplerActive)
                    {
                        Integer bandwidthValue = com.bumptech.glide.c_2.wifiLinkSpeed(session.appContext);
                        // A null reading is skipped, so the speed list can hold fewer entries than
                        // the RSSI list.
                        if(bandwidthValue != null)
                            session.wifiLinkSpeedSamples.add(Double.valueOf(bandwidthValue.doubleValue()));
                        session.wifiRssiSamples.add(wifiManager.getConnectionInfo().getRssi());
                        Thread.sleep(1000L);
                    }
                }
                catch(Exception e)
                {
                    AppLog.logException(e);
                }
                break;
            }

            case 1:
            {
                // prepare gives this thread a looper, which is stored in session.loopers[0] so it
                // can be reached from elsewhere; loop then blocks until that looper is quit, and
                // only then does the break run.
                Looper.prepare();
                SpeedTest session = this.session;
                session.loopers[0] = Looper.myLooper();
                session.signalListener = new SignalStateListener(3, this);
                session.telephonyManager.listen(session.signalListener, 257);
                Looper.loop();
                break;
            }

            case 2:
            {
                SpeedTest session = this.session;
                try
                {
                    // interrupted() clears the flag as it checks it; an interrupt during sleep
                    // throws instead, and the empty catch ends the loop.
                    while(!Thread.interrupted())
                    {
                        ServiceModule.countCellsAboveThreshold(CellIdentity2.collectCells(session.appContext, session.telephonyManager), session.poorDominanceMap);
                        Thread.sleep(1000L);
                    }
                }
                catch(Exception exception) {}

                break;
            }

            case 0:
            {
                // Pings the Wi-Fi gateway and records the reported round-trip times
                SpeedTest session = this.session;
                session.routerPingActive = true;
                session.testOptions.getClass();
                session.testOptions.getClass();
                Context context = session.appContext.getApplicationContext();
                // The gateway address comes as an int and is turned into dotted text for the
                // command line.
                int gatewayAddress = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getDhcpInfo().gateway;
                String gateway = android.text.format.Formatter.formatIpAddress(gatewayAddress);
                try
                {
                    // The -w 22 deadline matches the 22-second cutoff below, which is checked only
                    // when a line arrives.
                    String command = "ping -i 1 -n -s 32 -t 128 -w 22 -W 10 -v " + gateway;
                    AppLog.logFormat("SpeedTest:startPingThread: %s", command);
                    Process process = Runtime.getRuntime().exec(command);
                    AppLog.log("Ping process after exec() | " + process.toString());
                    long endPingTime = System.currentTimeMillis() + 22000;
                    BufferedReader result = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    AppLog.log("Ping process after process.getInputStream()");
                    String line;
                    while((line = result.readLine()) != null)
                    {
                        if(System.currentTimeMillis() >= endPingTime)
                            break;
                        if(!session.routerPingActive)
                            break;
                            
                        try
                        {
                            // Only reply lines with "time=" count; header and summary lines are
                            // skipped. For example, "... ttl=64 time=3.21 ms" yields "3.21 ",
                            // which Double.valueOf reads as 3.21 after trimming the space.
                            if(!line.isEmpty() && !line.contains("statistics") && !line.contains("min/avg/max/mdev") && !line.contains("bytes of data.") && !line.contains(" packets transmitted, ") && line.contains("time="))
                            {
                                int start = line.lastIndexOf("time=");
                                int end = line.lastIndexOf("ms");
                                if(start >= 0 && end >= 0)
                                {
                                    line = line.substring(start + 5, end);
                                    session.routerPingSamples.add(Double.valueOf(line));
                                }
                            }
                        }
                        catch(Exception e)
                        {
                            // A line that fails to parse is logged and skipped without ending the
                            // loop.
                            AppLog.logException(e);
                        }
                    }
                    process.destroy();
                    result.close();
                    break;
                }
                catch(Exception e)
                {
                    AppLog.logException(e);
                }
                finally
                {
                    // Runs even on the break inside the try, so the flag is false whenever this
                    // probe ends.
                    session.routerPingActive = false;
                }
                break;
            }
        }
    }
}
