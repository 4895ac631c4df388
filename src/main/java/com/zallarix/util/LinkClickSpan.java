package com.zallarix.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zallarix.ccplayer.servicemodules.config.LinkRouter;
import com.zallarix.ccplayer.servicemodules.unification.models.LinkModel;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * Opens links that point at the app's own pages ("/app/user/detail?acct=..",
 * "/app/voicepack/detail?no=..", "/app/dynamic/detail?id=.."), with or without a host, inside the
 * app through LinkRouter.
 */
public class LinkClickSpan {

    private static final String TAG = "LinkClickSpan";

    /** The app routes a link can open on its own, without a configured LinkModel. */
    private static final String[] APP_ROUTES = {
            LinkRouter.ROUTE_USER_DETAIL,
            LinkRouter.ROUTE_VOICEPACK_DETAIL,
            "/app/dynamic/detail"
    };

    private LinkClickSpan() {
    }

    /**
     * The URL-decoded value of the query parameter key, or null when the link has none.
     */
    public static String extractParam(String url, String key) {
        return parseParams(url).get(key);
    }

    /**
     * Opens the page an app link points at. Returns false, opening nothing, for any other link.
     */
    public static boolean handleUrl(Context context, String url) {
        if (context == null || !isAppRoute(url)) {
            return false;
        }
        LinkModel model = new LinkModel();
        model.setRouter(url);
        model.setUrl(url);
        model.setParams(parseParams(url));
        LinkRouter.route(context, model);
        return true;
    }

    /**
     * Decides whether a link needs no web page: forceBrowser hands it to the system browser, app
     * links open their page. isFromSplash and unused do not change the decision. Returns true
     * when the link was handled here.
     */
    public static boolean handleUrlStub(Context context, String url, int isFromSplash, boolean forceBrowser,
                                        boolean unused, String title) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        if (forceBrowser) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                if (AppLogger.isLoggingAvailable()) {
                    AppLogger.logWarnTrace(TAG, e);
                }
                return false;
            }
        }
        return handleUrl(context, url);
    }

    private static boolean isAppRoute(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        for (String route : APP_ROUTES) {
            if (path.endsWith(route)) {
                return true;
            }
        }
        return false;
    }

    private static HashMap<String, String> parseParams(String url) {
        HashMap<String, String> params = new HashMap<>();
        if (url == null) {
            return params;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        String query = url.substring(start + 1);
        int fragment = query.indexOf('#');
        if (fragment >= 0) {
            query = query.substring(0, fragment);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!params.containsKey(name)) {
                params.put(decode(name), decode(value));
            }
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
