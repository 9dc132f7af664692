/*
 * Classifies a link's scheme and starts an activity for it. A caller checks isSilentType or
 * isAliveType and then calls the matching handler. All three handlers go through start, which
 * ignores a null context and adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity. It
 * also swallows the failure when no app takes the intent.
 */
package com.telratra.onion.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;

/**
 * Links of a page that the web view cannot load itself.
 * <ul>
 * <li>silent: the phone's own actions (call, SMS, mail, map), handed to the system;</li>
 * <li>alive: links that wake another app at once (WeChat, Alipay, QQ, intent: links);</li>
 * <li>startWithActivity: any other scheme the app supports, opened in the app that claims it.</li>
 * </ul>
 * Each handles the link and returns true (the web view must not load it).
 */
public final class WebSchemeIntent {

    private static final List<String> SILENT_SCHEMES = Arrays.asList("tel", "sms", "smsto", "mailto", "geo");
    private static final List<String> ALIVE_SCHEMES = Arrays.asList("weixin", "alipays", "alipay", "mqq", "mqqapi", "intent");

    private WebSchemeIntent() {
    }

    public static boolean isSilentType(String scheme) {
        // Matching is case-insensitive through toLowerCase, so "TEL" counts as silent; a null
        // scheme never matches.
        return scheme != null && SILENT_SCHEMES.contains(scheme.toLowerCase());
    }

    public static boolean isAliveType(String scheme) {
        return scheme != null && ALIVE_SCHEMES.contains(scheme.toLowerCase());
    }

    public static boolean handleSilently(Context context, Uri uri) {
        // A tel: link opens the dialer with the number filled in (ACTION_DIAL) rather than placing
        // the call; every other silent scheme uses ACTION_VIEW.
        String action = "tel".equalsIgnoreCase(uri.getScheme()) ? Intent.ACTION_DIAL : Intent.ACTION_VIEW;
        start(context, new Intent(action, uri));
        return true;
    }

    public static boolean handleAlive(Context context, Uri uri) {
        Intent intent;
        if ("intent".equalsIgnoreCase(uri.getScheme())) {
            try {
                // The intent: link is turned into the Intent it describes. BROWSABLE is added and
                // the explicit component and selector are cleared, so it can reach only activities
                // that accept browsable links, never a named component.
                intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
            } catch (URISyntaxException e) {
                // A malformed intent: link is still reported as handled, so the web view does not
                // try to load it.
                return true;
            }
        } else {
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        start(context, intent);
        return true;
    }

    public static void startWithActivity(Context context, Uri uri) {
        start(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    private static void start(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs a new task, otherwise
            // startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            // no app on the phone takes this link: the page stays as it is
        }
    }
}
