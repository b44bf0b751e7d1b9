/*
 * Wraps HttpURLConnection for synchronous calls. getData, postData and registerDevice all go
 * through request, which sends a GET when no pairs are given and a form POST when they are, adding
 * the token header. It then reads the whole answer as UTF-8. Error statuses still give a
 * RequestMessage carrying the error body; only an IOException gives null. Android refuses network
 * calls on the main thread, so callers must run these calls on a background thread.
 */
package br.com.qx3.sunset.utils;

import android.text.TextUtils;

import br.com.qx3.sunset.model.RequestMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Blocking calls to the backend. The user's token, when there is one, goes in the Authorization
 * header. Each answer comes back with its status code and body, or null when the backend could
 * not be reached.
 */
public class RequestUtils {

    public static final String HEADER_AUTHORIZATION = "Authorization";
    /**
     * Milliseconds. The connect step and each read may wait this long before timing out.
     */
    private static final int TIMEOUT = 30000;

    public static RequestMessage getData(String url, String token) {
        // Null pairs mean a GET with no body.
        return request(url, token, null);
    }

    /**
     * The pairs go form-encoded in the body.
     */
    public static RequestMessage postData(String url, String token, List<NameValuePair> nameValuePairs) {
        return request(url, token, nameValuePairs);
    }

    public static RequestMessage registerDevice(String url, String token, List<NameValuePair> nameValuePairs) {
        // The same form POST as postData.
        return postData(url, token, nameValuePairs);
    }

    private static RequestMessage request(String url, String token, List<NameValuePair> nameValuePairs) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // The token is sent exactly as given, with nothing put in front of it.
            if (!TextUtils.isEmpty(token)) {
                connection.setRequestProperty(HEADER_AUTHORIZATION, token);
            }
            // A non-null but empty list still makes a POST, with an empty body.
            if (nameValuePairs != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(encode(nameValuePairs).getBytes("UTF-8"));
                // The body is written and closed before getResponseCode, which completes the
                // exchange and waits for the status.
                outputStream.close();
            }
            int statusCode = connection.getResponseCode();
            // From status 400 up, the body comes on the error stream and getInputStream would
            // throw. The error stream may be null, which read turns into a null body.
            InputStream inputStream = statusCode < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
            return new RequestMessage(statusCode, read(inputStream));
        } catch (IOException e) {
            // An unreachable host, a timeout and a broken stream all end here as the same null.
            return null;
        } finally {
            if (connection != null) {
                // Runs on success and failure alike, so every path releases the connection.
                connection.disconnect();
            }
        }
    }

    private static String encode(List<NameValuePair> nameValuePairs) throws IOException {
        StringBuilder body = new StringBuilder();
        for (NameValuePair pair : nameValuePairs) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
            // URLEncoder turns spaces into "+", and a null value becomes an empty field: pairs
            // name="Ann Lee" and age=null give name=Ann+Lee&age=.
            body.append(pair.getValue() != null ? URLEncoder.encode(pair.getValue(), "UTF-8") : "");
        }
        return body.toString();
    }

    private static String read(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies up to 4096 bytes per read until read returns -1 at the end of the stream.
        for (int count; (count = inputStream.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, count);
        }
        inputStream.close();
        // Decoded as UTF-8, whatever charset the response declares.
        return bytes.toString("UTF-8");
    }
}
