/*
 * Stateless device helpers: dp-to-pixel conversion, screen and view sizes, reading names and
 * numbers from contacts, the app version, opening the dialer and a common WebView setup.
 */
package com.evdevex.until;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdevex.entity.Phoneentity;

import java.util.ArrayList;
import java.util.List;

public class AndroidUtil {

    public static int dp2px(int dp) {
        // Uses the system display density, not an activity's, rounded to the nearest pixel: 10 dp
        // at density 2.75 gives 27.5, rounded to 28.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** which：1 宽，2 高 */
    public static int getScreenSize(Activity activity, int which) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Any value other than 1 gives the height.
        return which == 1 ? dm.widthPixels : dm.heightPixels;
    }

    /** which：1 宽，2 高；页面未布局时先测量 */
    public static int getViewSize(View view, int which) {
        // Measures with no size limit, so the result is the size the view asks for, not its
        // laid-out size; the view is remeasured as a side effect.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, w);
        return which == 1 ? view.getMeasuredWidth() : view.getMeasuredHeight();
    }

    /** 通讯录中的姓名和号码 */
    public static List<Phoneentity> getTelList(Context context) {
        List<Phoneentity> list = new ArrayList<>();
        String[] cols = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, cols, null, null, null);
        // A null cursor gives an empty list.
        if (c == null) {
            return list;
        }
        while (c.moveToNext()) {
            Phoneentity p = new Phoneentity();
            p.setPeople(c.getString(0));
            // Spaces and dashes are removed, so "12 3-4" becomes "1234"; a null number becomes "".
            p.setPhone(c.getString(1) == null ? "" : c.getString(1).replace(" ", "").replace("-", ""));
            list.add(p);
        }
        c.close();
        return list;
    }

    /** isName 为 true 时返回 versionName，否则 versionCode */
    public static String getVersionCode(Context context, boolean isName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Both kinds are returned as text; if the package is not found, "0" is returned
            // whichever was asked for.
            return isName ? info.versionName : String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /** 拨打电话 */
    public static void sendPhone(Context context, String tel) {
        // ACTION_DIAL only fills the number into the dialer; the user still has to place the call.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
    }

    public static void setWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        // Pages get JavaScript and are fitted to the screen width; setting a plain WebViewClient
        // keeps link navigation inside this WebView.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient());
    }
}
