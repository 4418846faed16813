package ping;

import app.log.AppLog;
import app.log.PingResult;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Pings a host with the system ping and reads its output: every reply's time, the packet counts
 * and the min/avg/max/mdev summary.
 */
public final class Pinger {
    /**
     * count echo requests, 0.2 s apart, each waiting at most timeoutSeconds for its reply. A host
     * that can't be pinged gives a result with no samples.
     */
    public static PingResult ping(int count, int timeoutSeconds, String host) {
        PingResult result = new PingResult();
        try {
            Process process = new ProcessBuilder("ping", "-n", "-c", String.valueOf(count), "-i", "0.2", "-W",
                    String.valueOf(timeoutSeconds), host).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                parseLine(result, line);
            }
            process.waitFor();
        } catch (Exception e) {
            AppLog.logError("Pinger: " + host, e);
        }
        return result;
    }

    /** Reads one line of ping's output into result. */
    private static void parseLine(PingResult result, String line) {
        int time = line.indexOf("time=");
        if (time >= 0 && line.contains("bytes from")) {
            result.samples.add(Float.valueOf(line.substring(time + 5, line.indexOf(' ', time)).trim()));
        } else if (line.contains(" packets transmitted, ")) {
            String[] parts = line.split(",");
            result.packetsTransmitted = Integer.parseInt(parts[0].trim().split(" ")[0]);
            result.packetsReceived = Integer.parseInt(parts[1].trim().split(" ")[0]);
        } else if (line.contains("min/avg/max/mdev")) {
            String[] values = line.substring(line.indexOf('=') + 1).trim().split(" ")[0].split("/");
            result.min = Float.parseFloat(values[0]);
            result.avg = Float.parseFloat(values[1]);
            result.max = Float.parseFloat(values[2]);
            result.mdev = Float.parseFloat(values[3]);
        }
    }
}
