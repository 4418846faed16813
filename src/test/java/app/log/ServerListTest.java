/*
 * Checks that the server list is fetched over HTTP and that a server is chosen from it. One
 * SpeedTestServer runs on a free port for the whole class. Each fetch test first points
 * SdkConfig's serverListUrl at a path on that server and then calls AppLog.fetchServers. The
 * selection and equality tests need no network: they build ServerInfo objects directly with the
 * server helper.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.geo.Location;

import config.SdkConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.SpeedTestServer;

@RunWith(RobolectricTestRunner.class)
public class ServerListTest {
    private static SpeedTestServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and server.url() then gives the address
        // actually bound, so every URL in these tests is built from it.
        server = SpeedTestServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * A null distance leaves location unset, which the selection test uses for a server whose
     * distance is unknown; otherwise the distance is written into a fresh Location.
     */
    private static ServerInfo server(int id, Double distance) {
        ServerInfo info = new ServerInfo();
        info.id = id;
        if (distance != null) {
            info.location = new Location(5);
            info.location.distance = distance;
        }
        return info;
    }

    @Test
    public void fetchesTheListAndChoosesTheServerItNames() {
        Context context = RuntimeEnvironment.getApplication();
        // The URL is written into the config that SdkConfig.get returns for this context, so it
        // must be set before fetchServers reads it.
        SdkConfig.get(context).serverListUrl = server.url() + "/servers";
        retrofit2.Response<List<ServerInfo>> result = AppLog.fetchServers(context);
        assertTrue(result.isSuccessful());
        ServerInfo chosen = AppLog.selectServer(context, result.body());
        assertEquals(Integer.valueOf(0), chosen.id);
        assertEquals("127.0.0.1", chosen.domain);
        assertEquals(server.url() + "/speedtest/image31.jpg", chosen.customDownloadUrl);
        assertEquals("Localhost, Local", chosen.getLocationLabel());
    }

    @Test
    public void aFailedListKeepsItsErrorBodyAndAnUnreachableOneIsNull() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A path the server does not serve gives a Response that is not successful, and the
        // server's reply body stays readable through errorBody.
        SdkConfig.get(context).serverListUrl = server.url() + "/no-such-list";
        retrofit2.Response<List<ServerInfo>> result = AppLog.fetchServers(context);
        assertFalse(result.isSuccessful());
        assertEquals("not found", result.errorBody().string());
        // Nothing is expected to listen on port 1 of loopback, so the connection fails;
        // fetchServers then returns null instead of a Response.
        SdkConfig.get(context).serverListUrl = "http://127.0.0.1:1/servers";
        assertNull(AppLog.fetchServers(context));
    }

    @Test
    public void choosesTheNearestServerAndKeepsListOrderOnTies() {
        // Server 1 has no distance and is passed over for servers that have one; 3 and 4 tie at
        // 40.0 and the earlier one in the list, 3, wins over the farther 300.0.
        List servers = new ArrayList(Arrays.asList(server(1, null), server(2, 300.0), server(3, 40.0), server(4, 40.0)));
        assertEquals(Integer.valueOf(3), AppLog.selectServer(null, servers).id);
        // With no distance known anywhere the first server is returned, and an empty list yields
        // null rather than an exception.
        assertEquals(Integer.valueOf(1), AppLog.selectServer(null, Arrays.asList(server(1, null), server(2, null))).id);
        assertNull(AppLog.selectServer(null, new ArrayList()));
    }

    @Test
    public void serversWithOneIdAreEqualAndHashAlikeAndNothingElseIsEqual() {
        // A HashSet finds the server by id alone even though one copy has a location and the other
        // has none, so equals and hashCode both go by id; null and a String never compare equal.
        assertTrue(new HashSet(Arrays.asList(server(7, 40.0))).contains(server(7, null)));
        assertFalse(server(7, null).equals(null) || server(7, null).equals("7"));
    }
}
