/*
 * Sends one HTTP request with URL-encoded name=value pairs, either in the query string or as a
 * POST form body, and reads the whole reply as UTF-8 text. Any non-200 status or I/O error is
 * logged and becomes a null return, so callers test for null instead of catching exceptions.
 */
package acitivty.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/** Calls a URL with form parameters and returns the reply body, or null on failure. */
public class HttpHandler {
    // method 2 posts the parameters as a form; any other value sends them in the query.
    public static final int POST = 2;

    public String callService(String url, int method, List<NameValuePair> params) {
        try {
            StringBuilder query = new StringBuilder();
            // Builds "name=value" pairs joined by '&'; for example [(a, 1), (b, null)] gives
            // "a=1&b=", because a null value is sent as empty.
            for (NameValuePair param : params) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
            // An empty parameter list adds no "?" to the URL.
            if (method != POST && query.length() > 0) {
                url += "?" + query;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (method == POST) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The body must be written before the response code is asked for, since
                // getResponseCode sends the request.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.toString().getBytes("UTF-8"));
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d("HttpHandler", url + ": HTTP " + connection.getResponseCode());
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies the reply in 4096-byte chunks until read returns -1 at the end of the
                // stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } catch (IOException e) {
            Log.d("HttpHandler", url + ": " + e);
            return null;
        }
    }
}
