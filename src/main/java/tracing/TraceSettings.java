package tracing;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import routing.Route;

/**
 * How a traceroute probes: one echo request per TTL with the system ping, up to maxHops hops,
 * waiting timeoutSeconds for each answer.
 */
public class TraceSettings {
    /** "From 10.0.0.1 ... Time to live exceeded" from a router, or "64 bytes from 1.2.3.4: ... time=5.1 ms" from the target. */
    public static final Pattern ANSWER = Pattern.compile("(?i)from ([0-9a-f.:]*[0-9a-f])[^\\n]*?(?:time=([0-9.]+) ms)?\\s*$", Pattern.MULTILINE);

    public int maxHops = 30;
    public int timeoutSeconds = 1;

    /** Sends one probe with the given TTL; the hop that answered, or a hop with no address when none did. */
    public Route probe(String address, int ttl) throws Exception {
        long start = System.nanoTime();
        Process process = new ProcessBuilder("ping", "-c", "1", "-n", "-t", String.valueOf(ttl), "-W",
                String.valueOf(timeoutSeconds), address).redirectErrorStream(true).start();
        StringBuilder output = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
            }
        }
        process.waitFor();
        double elapsedMs = (System.nanoTime() - start) / 1e6;
        Matcher answer = ANSWER.matcher(output);
        if (!answer.find()) {
            return new Route(ttl, null, null, -1);
        }
        String hop = answer.group(1);
        double roundTrip = answer.group(2) != null ? Double.parseDouble(answer.group(2)) : elapsedMs;
        return new Route(ttl, hop, java.net.InetAddress.getByName(hop).getCanonicalHostName(), roundTrip);
    }
}
