package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.evrenex.signandgo.android.rescue.ComputeActivity;
import com.evrenex.signandgo.android.rescue.R;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Writes the <param name=".." value=".."/> elements that RescueStore.parseParams and
 * PushInfo.parseXml read back; plus algorithm names, HMAC, and small notification/screen helpers.
 */
public class XmlWriter {
    public static boolean channelCreated;

    /**
     * A null value writes nothing, so the field keeps its default when read back.
     */
    public static void writeElement(StringBuffer out, String name, String value) {
        if (value == null) {
            return;
        }
        out.append("<param name=\"").append(escape(name)).append("\" value=\"").append(escape(value)).append("\"/>\n");
    }

    public static void writeInt(StringBuffer out, String name, int value) {
        writeElement(out, name, Integer.toString(value));
    }

    public static void writeLong(long creationDate, StringBuffer out) {
        writeElement(out, "CREATIONDATE", Long.toString(creationDate));
    }

    public static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * The Java name of an algorithm named by the server protocol, or null when unknown.
     */
    public static String resolveAlgorithm(String name) {
        if ("AES256/CBC/PKCS5".equalsIgnoreCase(name)) {
            return "AES/CBC/PKCS5Padding";
        }
        if ("HMAC-SHA256".equalsIgnoreCase(name)) {
            return "HmacSHA256";
        }
        return null;
    }

    public static byte[] computeMac(String algorithm, byte[] key, byte[] data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(key, algorithm));
        return mac.doFinal(data);
    }

    public static void showMessage(ComputeActivity activity, String message) {
        ((TextView) activity.findViewById(R.id.userMessage)).setText(message);
    }

    /**
     * Removes the push notification (shown with id 0).
     */
    public static void dismissNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
    }
}
