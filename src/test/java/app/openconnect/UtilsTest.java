/*
 * Robolectric tests that pin down Utils helpers against shadowed Android services and a throwaway
 * local HTTP server. All tests share the application context and its default preferences, so
 * values one call stores, such as the URL or a remembered id, shape the results of later calls in
 * the same test.
 */
package app.openconnect;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowView;
import ralnorex.totodu.R;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = Utils.getDefaultSharedPreferences(context);

    @Test
    public void startupReturnsVersionAndStoresOnlyAGivenURL() throws Exception {
        // With nothing stored under "urlx" yet, the default URL is returned.
        assertEquals("http://primary.example/live.jsp", Utils.getURL(context));
        // A one-element array lets the handler lambda see the reply swapped in later.
        String[] reply = {"\n42\n"};
        // Port 0 lets the system choose a free port, read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/appversionj.jsp", exchange -> {
            // Only a query of exactly id=40 gets 200, so startup passing proves it sent that id;
            // the body is written either way.
            exchange.sendResponseHeaders("id=40".equals(exchange.getRequestURI().getQuery()) ? 200 : 404, 0);
            exchange.getResponseBody().write(reply[0].getBytes());
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/live.jsp";
        prefs.edit().putString("urlx", url).commit();
        // The reply "\n42\n" trims to the single line "42", so the version is 42 and, with no
        // second line, the stored URL stays as it was.
        assertEquals(42, Utils.startup(context));
        assertEquals(url, Utils.getURL(context));
        // A second line carries a new URL; the trailing \r and leading space must be stripped
        // before it is stored.
        reply[0] = "41\n http://127.0.0.1:1/x\r\n";
        assertEquals(41, Utils.startup(context));
        assertEquals("http://127.0.0.1:1/x", Utils.getURL(context));
        // The stored URL now points away from this server, so the request fails, startup returns 0
        // and the URL is left unchanged.
        assertEquals(0, Utils.startup(context));
        assertEquals("http://127.0.0.1:1/x", Utils.getURL(context));
        server.stop(0);
    }

    @Test
    public void backgroundShowsTheDrawable() {
        View view = new View(context);
        Utils.background(view, context, R.color.holo_green_light);
        // The background must be a ColorDrawable holding the colour resolved from the resource.
        assertEquals(0xff99cc00, ((ColorDrawable) view.getBackground()).getColor());
    }

    @Test
    public void getConnectionInfoTellsTheNetwork() {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        // Extra info is what gets reported for a network that is not wifi.
        shadowOf(manager.getActiveNetworkInfo()).setExtraInfo("apn");
        assertEquals("apn", Utils.getConnectionInfo(context));
        // A wifi connection type wins over the extra info.
        shadowOf(manager.getActiveNetworkInfo()).setConnectionType(ConnectivityManager.TYPE_WIFI);
        assertEquals("wifi", Utils.getConnectionInfo(context));
        // With no active network the result is an empty string, not null.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals("", Utils.getConnectionInfo(context));
    }

    @Test
    public void getMacAddrKeepsDeviceIdOrAndroidId() {
        ShadowTelephonyManager phone = shadowOf(context.getSystemService(TelephonyManager.class));
        phone.setDeviceId("35");
        // With the phone-state permission denied and no ANDROID_ID set, the result is empty.
        phone.setReadPhoneStatePermission(false);
        assertEquals("", Utils.getMacAddr(context));
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        assertEquals("a1", Utils.getMacAddr(context));
        phone.setReadPhoneStatePermission(true);
        // Granting permission later still yields "a1", because the id found first is kept.
        assertEquals("a1", Utils.getMacAddr(context));
        // Clearing the preferences drops the kept id, so with permission now granted the device id
        // "35" is returned.
        prefs.edit().clear().commit();
        assertEquals("35", Utils.getMacAddr(context));
    }

    @Test
    public void checkSetsTheErrorForEachFault() {
        EditText text = new EditText(context);
        // Each pair is an input and the exact error text expected with limits 3 to 10: "ab" has 2
        // characters, "abcdefghijk" has 11.
        String[][] cases = {{null, "No name"}, {"ab", " should be at least 3 characters"},
            {"abcdefghijk", " exceeds max. no. of characters (MAX: 10)"}, {"a<b", "< or > not allowed"},
            {"a-b", "Only characters a - z,0 - 9 and underscore are allowed"}};
        for (String[] c : cases) {
            assertFalse(Utils.check(c[0], "name", 3, 10, true, text));
            assertEquals(c[1], text.getError().toString());
        }
        // "Good_name1" has exactly 10 characters, the maximum, and mixes upper case, digits and an
        // underscore, yet it passes.
        assertTrue(Utils.check("Good_name1", "name", 3, 10, true, text));
    }

    @Test
    public void getIntegerParsesOrGivesDefault() {
        assertEquals(42, Utils.getInteger("42", 7));
        // Any unparsable text, like "4x", gives the default instead of throwing.
        assertEquals(7, Utils.getInteger("4x", 7));
        assertEquals(7, Utils.getInteger(null, 7));
    }

    @Test
    public void alertDialogShowsAndCallsThePositiveListener() {
        StringBuilder clicks = new StringBuilder();
        Utils.alertDialog(context, "Title", "Text", "Yes", "No", v -> clicks.append("pos"), v -> clicks.append("neg"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The visible text of the whole window is gathered to check that both the title and the
        // message appear.
        String shown = ShadowView.innerText(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Title") && shown.contains("Text"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click and the dismissal are handled through the main looper, so it must run before
        // the listener and the closed state can be checked.
        ShadowLooper.idleMainLooper();
        assertEquals("pos", clicks.toString());
        assertFalse(dialog.isShowing());
    }
}
