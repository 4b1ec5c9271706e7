/*
 * run copies the prepared entries, adds DIRECTORY and LOGIN, posts them to the server's
 * /firebaseid path and stores the outcome as the toRetry flag through
 * ComponentRuntime.saveSecureData. The static post helper does the HTTP work and is shared with
 * EnrollTask and InitTask, which read the body it returns.
 */
package unnamed;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

/**
 * Posts one container's Firebase id update (the Hashtable built by
 * ComponentRuntime.updateFirebaseId, with DIRECTORY and LOGIN) form-encoded to its server. A
 * failed post records toRetry, a successful one clears it.
 */
public class FirebaseIdUploadTask implements Runnable {
    public String directory;
    public String login;
    public Hashtable params;
    public String server;

    public FirebaseIdUploadTask(String directory, String login, Hashtable params, String server, Handler handler) {
        this.directory = directory;
        this.login = login;
        this.params = params;
        this.server = server;
    }

    @Override
    public void run() {
        // The copy leaves the caller's table unchanged; Hashtable rejects nulls, so a null
        // directory or login throws here.
        Hashtable form = new Hashtable(this.params);
        form.put("DIRECTORY", this.directory);
        form.put("LOGIN", this.login);
        // Any non-null answer, even an empty body, counts as sent; only null marks the update for
        // a retry.
        if (post(this.server + "/firebaseid", form) != null) {
            AppLog.logger.info("L7", "Firebase Id sent to the server for directory " + this.directory);
            ComponentRuntime.saveSecureData("toRetry", "false");
        } else {
            AppLog.logger.error("L7", "Firebase Id update failed for directory " + this.directory + ", will try later.");
            ComponentRuntime.saveSecureData("toRetry", "true");
        }
    }

    /**
     * Posts the entries form-encoded (UTF-8) and returns the answer's body, or null when the
     * server cannot be reached or answers other than 200.
     */
    public static String post(String url, Map params) {
        try {
            StringBuilder body = new StringBuilder();
            // Pairs are joined by '&' in the map's iteration order, which a Hashtable leaves
            // unspecified.
            for (Object entry : params.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                if (body.length() > 0) {
                    body.append('&');
                }
                // A key or value that is not a String throws ClassCastException, which is caught
                // below; the encoding turns a space into '+'.
                body.append(URLEncoder.encode((String) e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode((String) e.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // Enables the request body and must come before getOutputStream.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // getResponseCode sends the request; any other status, even 204, yields null.
            if (connection.getResponseCode() != 200) {
                AppLog.logger.error("L7", "Server " + url + " answered " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Loops until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                answer.write(buffer, 0, n);
            }
            in.close();
            return answer.toString("UTF-8");
        } catch (Exception e) {
            AppLog.logger.error("L7", "Unable to reach server " + url + " : " + e.getMessage());
            return null;
        }
    }
}
