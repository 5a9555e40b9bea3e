/*
 * Static helpers shared across the app. startup fetches a version number and a server URL, stores
 * that URL under the preference key that getURL reads, and returns the version. Device
 * identification, connection type, form validation, view backgrounds and a two-button dialog are
 * independent helpers. Every preference read and write goes through getDefaultSharedPreferences,
 * so they all share one multi-process preferences file.
 */
package app.openconnect;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import ralnorex.totodu.R;

import com.yarolegovich.lovelydialog.LovelyStandardDialog;

public class Utils {
    public static String VERSION = "440711201";
    public static String username = "";
    public static String password = "";
    static final int sdk = Build.VERSION.SDK_INT;

    /**
     * Returns 0 when every request fails or the reply's first value is not an integer. It tries
     * the stored base first, then two fixed hosts in order, and stops at the first non-null
     * response.
     */
    public static int startup(Context context) {
        int version = 0;
        String path = "appversionj.jsp?id=40";
        String baseUrl = getURL(context);
        // Cuts at the last slash only when it lies past the scheme's double slash (indexes 5 to
        // 7), so a stored URL ending in /live.jsp becomes its directory ending in /, ready for the
        // path.
        int slashIndex = baseUrl.lastIndexOf("/");
        if (slashIndex > 8) {
            baseUrl = baseUrl.substring(0, slashIndex + 1);
        }
        StringBuilder response = Http.sendFull(baseUrl + path, new String[0][], null);
        if (response == null) {
            response = Http.sendFull("http://fallback-one.example/" + path, new String[0][], null);
        }
        if (response == null) {
            response = Http.sendFull("http://fallback-two.example/" + path, new String[0][], null);
        }
        if (response != null) {
            Strings parser = new Strings(response);
            // The reply is read as successive values: the version, then an optional new base URL
            // that is saved only when present.
            version = getInteger(parser.nextP(), 0);
            String url = parser.nextP();
            if (url != null) {
                SharedPreferences prefs = getDefaultSharedPreferences(context);
                SharedPreferences.Editor prefsedit = prefs.edit();
                // Overwrites the URL that getURL returns, so later startup calls query the new
                // location; apply writes asynchronously.
                prefsedit.putString("urlx", url);
                prefsedit.apply();
            }
        }
        return version;
    }

    public static String getURL(Context context) {
        return getDefaultSharedPreferences(context).getString("urlx", "http://primary.example/live.jsp");
    }

    /**
     * setBackground needs API 16, so older devices use setBackgroundDrawable instead.
     */
    public static void background(View layout, Context context, int drawableId) {
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
            layout.setBackgroundDrawable(ContextCompat.getDrawable(context, drawableId));
        } else {
            layout.setBackground(ContextCompat.getDrawable(context, drawableId));
        }
    }

    /**
     * Returns "wifi", the mobile network's extra info (possibly null), or an empty string when
     * offline or on any other network type.
     */
    public static String getConnectionInfo(Context context) {
        String result = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                result = "wifi";
            } else {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    result = activeNetwork.getExtraInfo();
                }
            }
        }
        return result;
    }

    /**
     * The identifier is computed once and cached under macaddr, so later calls only read the
     * preference. The telephony device ID is preferred, with ANDROID_ID as the fallback. An empty
     * result is not cached, so the lookup runs again on the next call.
     */
    public static String getMacAddr(Context context) {
        SharedPreferences prefs = getDefaultSharedPreferences(context);
        String key = prefs.getString("macaddr", null);
        if (key == null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                key = telephonyManager.getDeviceId();
            } catch (SecurityException e) {
                // no phone permission; fall back to the Android ID below
            }
            if (key == null) {
                key = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            if (key == null) {
                key = "";
            } else {
                SharedPreferences.Editor prefsedit = prefs.edit();
                prefsedit.putString("macaddr", key);
                prefsedit.apply();
            }
        }
        return key;
    }

    /**
     * Sets the message of the first failing rule on text and returns false. Rules run in order:
     * null, minimum length, maximum length, angle brackets, then the optional pattern. For
     * example, "ab" with min 3 gets the minimum-length error.
     */
    public static boolean check(String value, String name, int min, int max, boolean alphanum, EditText text) {
        boolean valid = false;
        if (value == null) {
            text.setError("No " + name);
        } else if (value.length() < min) {
            text.setError(" should be at least " + min + " characters");
        } else if (value.length() > max) {
            text.setError(" exceeds max. no. of characters (MAX: " + max + ")");
        } else if (value.contains(">") || value.contains("<")) {
            text.setError("< or > not allowed");
        } else if (alphanum && !value.matches("[A-Za-z0-9_]*")) {
            text.setError("Only characters a - z,0 - 9 and underscore are allowed");
        } else {
            valid = true;
        }
        return valid;
    }

    public static SharedPreferences getDefaultSharedPreferences(Context c) {
        // The file name matches the default preferences file. MODE_MULTI_PROCESS makes reads pick
        // up changes written by other processes.
        return c.getSharedPreferences(c.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
    }

    /**
     * Returns def for null or unparsable input; for example, "12" gives 12 and "12a" gives def.
     */
    public static int getInteger(Object value, int def) {
        if (value != null) {
            try {
                def = Integer.parseInt(value.toString());
            } catch (NumberFormatException e) {
                // not a number; keep the default
            }
        }
        return def;
    }

    /**
     * Builds and shows the dialog at once; pos and neg receive the button clicks.
     */
    public static void alertDialog(Context context, String title, String message, String positive, String negative, View.OnClickListener pos, View.OnClickListener neg) {
        LovelyStandardDialog dlg = new LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.HORIZONTAL);
        dlg.setTopColorRes(R.color.holo_green_light);
        dlg.setButtonsColorRes(R.color.holo_orange_light);
        dlg.setIcon(android.R.drawable.ic_dialog_info);
        dlg.setTitle(title);
        dlg.setMessage(message);
        dlg.setPositiveButton(positive, pos);
        dlg.setNegativeButton(negative, neg);
        dlg.show();
    }
}
