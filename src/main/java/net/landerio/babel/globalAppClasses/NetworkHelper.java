/*
 * Utilities around networking: a single lock object that callers can synchronise on, and helpers
 * that turn URLs into strings for log output. The getLogCatURLString overloads replace a null
 * argument with a fixed marker. getSafeURIString masks the host and the apiKey parameter value of
 * a URI.
 */
package net.landerio.babel.globalAppClasses;

import java.net.URI;
import java.net.URL;

public final class NetworkHelper {
    /**
     * One static instance, so every caller that synchronises on getHttpLock() shares the same
     * monitor.
     */
    private static final Object HTTP_LOCK = new Object();

    public static Object getHttpLock() {
        return HTTP_LOCK;
    }

    public static String getLogCatURLString(final String uriString) {
        String logCatURLString;
        if (uriString == null) {
            logCatURLString = "[invalid URL: NULL]";
        } else {
            logCatURLString = uriString;
        }
        return logCatURLString;
    }

    public static String getLogCatURLString (final URL url) {
        String logCatURLString;
        if (url == null) {
            logCatURLString = "[invalid URL: NULL]";
        } else {
            logCatURLString = url.toString();
        }
        return logCatURLString;
    }

    /**
     * Works in two steps: the first occurrence of the host text is replaced with [DOMAIN], then
     * the apiKey value is masked. For example "...?apiKey=abc&x=1" becomes
     * "...?apiKey=[APIKEY]&x=1".
     */
    private static String getSafeURIString(URI uri) {
        String domain = uri.getHost();
        String safeUri;
        if (domain != null && domain != "") {
            final String unsafeUri = uri.toString();
            safeUri = unsafeUri.replaceFirst(domain, "[DOMAIN]");
        } else {
            safeUri = uri.toString();
        }
        // Also mask the value of the "apiKey=" parameter in the URI
        final String apiKeyLiteral = "apiKey=";
        final int apiKeyLiteralIndex = safeUri.indexOf(apiKeyLiteral);
        if (apiKeyLiteralIndex >= 0) {
            // The search for & starts at the apiKey position, so only this parameter's value is
            // replaced. When no & follows, the value runs to the end of the string and the else
            // branch drops everything after the literal.
            final int apiKeyValEndIndex = safeUri.indexOf("&", apiKeyLiteralIndex);
            if (apiKeyValEndIndex >= 0) {
                safeUri = safeUri.substring(0, apiKeyLiteralIndex + apiKeyLiteral.length()) + "[APIKEY]" + safeUri.substring(apiKeyValEndIndex);
            } else {
                safeUri = safeUri.substring(0, apiKeyLiteralIndex + apiKeyLiteral.length()) + "[APIKEY]";
            }
        }
        return safeUri;
    }

    private NetworkHelper() {
    }
}
