package net.landerio.babel.globalAppClasses;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class FeedUtils {
    private final static String LOG_TAG = "FeedUtils";

    private FeedUtils()
    {
        // no instances
    }

    /**
     * Does an HTTP request and returns the resulting response.
     * @param url An http/https URL to fetch
     * @return The response, or null if there was an error
     */
    public static String getURLResponseAsString(String url) {
        // Only one request at a time runs among all threads sharing the HTTP lock.
        synchronized(NetworkHelper.getHttpLock())        // Require exclusive access to HTTP connections
        {
            Log.v(LOG_TAG, NetworkHelper.getLogCatURLString(url) + ": TID=" + Integer.toString(android.os.Process.myTid()));
            URL urlObj;
            URLConnection con;

            // The catch order matters: SocketTimeoutException is a subclass of
            // InterruptedIOException, and both are subclasses of IOException.
            try {
                // Use non-persistent connections
                System.setProperty("http.keepAlive", "false");

                urlObj = new URL(url);
                con = urlObj.openConnection();
                boolean isHTTPconn = (con instanceof HttpURLConnection);    // If this is an HttpURLConnection, not every method will be valid
                // Each limit is 30 s. The read timeout applies to every blocking read, not to the
                // whole response.
                con.setConnectTimeout(30000);
                con.setReadTimeout(30000);
                int http_status = 0;

                if(isHTTPconn) {
                    ((HttpURLConnection)con).setRequestProperty("User-Agent", getUserAgentString(SystemInfoHelper.getAppContext()));
                }
                // Sessions with no peer host are rejected; otherwise the platform default verifier
                // decides.
                if (con instanceof HttpsURLConnection) {
                    ((HttpsURLConnection)con).setHostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            if (session.getPeerHost() != null) {
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                            }
                            return false;
                        }
                    });
                }

                // getResponseCode sends the request. Non-HTTP connections leave the status at 0,
                // so they log the error line as well.
                if(isHTTPconn) {
                    http_status = ((HttpURLConnection)con).getResponseCode();
                }
                // A non-200 status is only logged. For status 400 and above, getInputStream throws
                // IOException and the method returns null.
                if(http_status != HttpURLConnection.HTTP_OK) {
                    Log.e(LOG_TAG, "HTTP Response code=" + http_status);
                }

                BufferedInputStream in = new BufferedInputStream(con.getInputStream(), 8192);

                int totalBytesRead = 0;
                ByteArrayOutputStream bufferOutputStream = new ByteArrayOutputStream();

                // This is -1 when the length header is absent; a mismatch with the bytes actually
                // read is only warned about.
                int contentLength = con.getContentLength();
                byte[] temp = new byte[10000];
                int chunkBytesRead = 0;
                while ((chunkBytesRead = in.read(temp)) > 0) {
                    bufferOutputStream.write(temp, 0, chunkBytesRead);
                    totalBytesRead += chunkBytesRead;
                }
                bufferOutputStream.close();
                // Decoded with the platform default charset.
                String response = bufferOutputStream.toString();

                Log.v(LOG_TAG, NetworkHelper.getLogCatURLString(url) + ": SUCCESS");
                if (!((contentLength == totalBytesRead)) && contentLength != -1) {
                    Log.w(LOG_TAG, "ReceivedBytes(" + totalBytesRead + ") != ExpectedBytes(" + contentLength + ")");
                }

                try {
                    in.close();
                } catch (IOException e) {
                }

                return response;

            } catch (SocketTimeoutException ete) {
                Log.e(LOG_TAG, NetworkHelper.getLogCatURLString(url) + ": TIMEOUT");
                Log.e(LOG_TAG, Log.getStackTraceString(ete));
                return null;
            } catch (InterruptedIOException ie) {
                Log.e(LOG_TAG, "Thread was interrupted");
                return null;
            } catch (IOException e) {
                Log.e(LOG_TAG, NetworkHelper.getLogCatURLString(url) + ": FAIL");
                Log.e(LOG_TAG, Log.getStackTraceString(e));
                return null;
            }
        }
    }

    /**
     * Does an HTTP request for each of the urls in turn and returns the first URL to respond SUCCESS.
     * @param urls An array with http/https URLs to fetch
     * @return The first URL to respond SUCCESS, or null if none of them responded
     */
    public static String findFirstAvailableUrl(String[] urls) {
        synchronized(NetworkHelper.getHttpLock())        // Require exclusive access to HTTP connections
        {
            // Blank entries, after trimming, are skipped. Success means the whole body was read,
            // not just that a connection was made.
            for (int i = 0; i < urls.length; i++) {
                String url = urls[i].trim();
                if("".equals(url)) continue;
                URLConnection con;
                BufferedInputStream in = null;
                try {
                    Log.v(LOG_TAG, NetworkHelper.getLogCatURLString(url) + ": TID=" + Integer.toString(android.os.Process.myTid()));
                    con = (new URL(url)).openConnection();
                    boolean isHTTPconn = (con instanceof HttpURLConnection);    // If this is an HttpURLConnection, not every method will be valid
                    con.setConnectTimeout(30000);
                    con.setReadTimeout(30000);
                    if(isHTTPconn) {
                        ((HttpURLConnection)con).setRequestProperty("User-Agent", getUserAgentString(SystemInfoHelper.getAppContext()));
                    }
                    in = new BufferedInputStream(con.getInputStream(), 8192);

                    byte[] temp = new byte[10000];
                    // Reading to the end makes a stalled body hit the read timeout and count as a
                    // failure.
                    while ((in.read(temp)) > 0) { }   // Read in all of the data

                    Log.v(LOG_TAG, NetworkHelper.getLogCatURLString(url) + ": SUCCESS");
                    return url;     // If we got this far we were successful

                } catch (SocketTimeoutException ete) {
                    Log.e(LOG_TAG, NetworkHelper.getLogCatURLString(url) + ": TIMEOUT");
                    Log.e(LOG_TAG, Log.getStackTraceString(ete));
                } catch (IOException e) {
                    Log.e(LOG_TAG, NetworkHelper.getLogCatURLString(url) + ": FAIL");
                    Log.e(LOG_TAG, Log.getStackTraceString(e));
                } finally {
                    // Also runs when the URL is returned above.
                    if(in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }   // End of for loop
            // Also reached for an empty array.
            return null;    // If we didn't return earlier, that means all connections failed
        }
    }

  /**
   * Gets the UserAgent string for HTTP requests
   *
   * @return The UserAgent string, or "[cannot load version information]" if the version can't be loaded
   */
  public static String getUserAgentString(Context context) 	{
      String userAgent = System.getProperty("http.agent");
      // The result has the form "<http.agent> ichthys/<versionName> (<locale>)", with no leading
      // space when http.agent is empty.
      if(userAgent.length() > 0) userAgent += " "; // Add a space separator if non empty
      String versionname;
      try {
          versionname = SystemInfoHelper.getPackageInfo(context).versionName;
      } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
          // The placeholder replaces the whole string, including the platform agent part.
          return "[cannot load version information]";
      }
      userAgent += "ichthys/"+versionname + " (" + SystemInfoHelper.getLocaleString() + ")";
      return userAgent;
  }


}
