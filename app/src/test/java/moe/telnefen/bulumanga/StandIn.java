/*
 * JUnit rule wrapped around each test that declares it. before resets the named static fields by
 * reflection so their singletons are rebuilt on next use. It also empties DownloadService's
 * download list, sets Wi-Fi and starts ContentServer, and after stops the server. network is
 * public and static, so a test can switch connectivity in its body.
 */
package moe.telnefen.bulumanga;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

import moe.telnefen.bulumanga.net.HttpHelper;
import moe.telnefen.bulumanga.net.RetrofitHelper;
import moe.telnefen.bulumanga.service.DownloadService;
import moe.telnefen.bulumanga.stubs.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test rule: runs the stand-in server on port 80 (the hosts file given to the test JVM points the
 * app's host names at 127.0.0.1), puts the device on Wi-Fi, and clears what the app keeps in
 * statics between two tests of one process (a device starts each process afresh).
 */
public class StandIn extends ExternalResource {

    public ContentServer server;

    @Override
    protected void before() throws Throwable {
        // Each reset writes null into a static field by name; if a field is renamed,
        // getDeclaredField throws NoSuchFieldException and the test fails in setup.
        reset(AppPrefs.class, "prefs");
        reset(BuluApplication.class, "localBroadcastManager");
        reset(BuluApplication.class, "connectivityManager");
        reset(BuluApplication.class, "telephonyManager");
        reset(LocalBroadcastManager.class, "mInstance");
        reset(Glide.class, "glide");
        reset(DiskLruCacheWrapper.class, "wrapper");
        reset(HttpHelper.class, "client");
        reset(RetrofitHelper.class, "instance");
        DownloadService.downloads.clear();
        // Connectivity is set before the server starts, and both happen before the test body
        // builds any activity.
        network(ConnectivityManager.TYPE_WIFI);
        // Port 80 must be free and bindable by the test process.
        server = ContentServer.start(80);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Stops the server before the test ends; after still calls server.stop once more.
     */
    public void stop() {
        server.stop();
    }

    private static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        // Passing null as the target writes the static value; a non-static field would make this
        // throw.
        f.set(null, null);
    }

    /**
     * Leaves the device with one connected network of the given ConnectivityManager type, or
     * none for -1.
     */
    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing first keeps at most one network registered across repeated calls.
        shadowOf(cm).clearAllNetworks();
        if (type == -1) {
            shadowOf(cm).setActiveNetworkInfo(null);
            return;
        }
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED);
        // Network ids are type + 1, so Wi-Fi (type 1) gets id 2 and mobile (type 0) id 1, and the
        // id is never zero.
        Network network = ShadowNetwork.newInstance(type + 1);
        shadowOf(cm).addNetwork(network, info);
        shadowOf(cm).setActiveNetworkInfo(info);
    }
}
