/*
 * Checks that StatisticsReporter keeps events in the database while on a mobile network and sends
 * every stored one once on Wi-Fi. StandIn.network switches the reported network type, and the
 * server held by the StandIn rule records each report it receives. The reporter's uploading flag
 * is awaited before the server or connection pool is inspected, so the assertions don't race a
 * send still in flight.
 */
package moe.telnefen.bulumanga.net.stats;

import android.net.ConnectivityManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import moe.telnefen.bulumanga.Await;
import moe.telnefen.bulumanga.StandIn;
import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.net.HttpHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StatisticsReporterTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void reportWaitsInTableOffWifiAndIsSentOnWifi() {
        StandIn.network(ConnectivityManager.TYPE_MOBILE);
        StatisticsReporter.getInstance().reportEvent("rs", "mid=101&s=0");
        Await.until(() -> DatabaseManager.getInstance().getStatistics().size() == 1);
        // Waiting for uploading to clear lets any attempt started by the first event end before
        // checking that nothing reached the server.
        Await.until(() -> !StatisticsReporter.getInstance().uploading);
        assertTrue(standIn.server.getReports().isEmpty());

        StandIn.network(ConnectivityManager.TYPE_WIFI);
        // On Wi-Fi the second event goes out together with the stored first one, each prefixed
        // with tb=rs; the two may arrive in either order, hence the check on the joined text.
        StatisticsReporter.getInstance().reportEvent("rs", "mid=102&s=1");
        Await.until(() -> standIn.server.getReports().size() == 2);
        Await.until(() -> DatabaseManager.getInstance().getStatistics().isEmpty());
        String report = standIn.server.getReports().get(0) + standIn.server.getReports().get(1);
        assertTrue(report.contains("tb=rs&mid=101&s=0"));
        assertTrue(report.contains("tb=rs&mid=102&s=1"));
        assertEquals(0, DatabaseManager.getInstance().getStatistics().size());
        // Each report's response is closed, so the second reused the first one's connection.
        Await.until(() -> !StatisticsReporter.getInstance().uploading);
        assertEquals(1, HttpHelper.getClient().connectionPool().idleConnectionCount());
    }
}
