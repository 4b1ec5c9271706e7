package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    /** value limited to min..max. */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /*
     * Safe-parcel writing: each field is a header int (field id | data length << 16, or
     * id | 0xffff0000 followed by the length as an int) and then its data. ParcelableCreator
     * reads it back.
     */

    // Starts an object (id 20293 marks one) whose length is filled in by finishObjectHeader;
    // returns the position of its data.
    public static int beginObjectHeader(android.os.Parcel parcel, int id) {
        parcel.writeInt(0xffff0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    // Writes the length of the data written since start into the header before it.
    public static void finishObjectHeader(android.os.Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void writeHeader(android.os.Parcel parcel, int id, int length) {
        if (length >= 0xffff) {
            parcel.writeInt(0xffff0000 | id);
            parcel.writeInt(length);
        } else {
            parcel.writeInt(length << 16 | id);
        }
    }

    // A null value writes no field.
    public static void writeString(android.os.Parcel parcel, int id, String value) {
        if (value != null) {
            int start = beginObjectHeader(parcel, id);
            parcel.writeString(value);
            finishObjectHeader(parcel, start);
        }
    }

    public static void writeParcelable(android.os.Parcel parcel, int id, android.content.Intent value, int flags) {
        if (value != null) {
            int start = beginObjectHeader(parcel, id);
            value.writeToParcel(parcel, flags);
            finishObjectHeader(parcel, start);
        }
    }

    /**
     * The AES key for a file: the SHA-256 digest of the text's UTF-8 bytes.
     */
    public static SecretKey deriveKey(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return new SecretKeySpec(digest.digest(text.getBytes(StandardCharsets.UTF_8)), "AES");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reverses RescueStore.saveRescue: Base64 text, "AES" cipher, UTF-8. Null when it does not
     * decrypt (a wrong key).
     */
    public static String decryptString(String data, SecretKey key) {
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Whether these authenticators include DEVICE_CREDENTIAL (bit 15), the screen lock.
     */
    public static boolean isDeviceCredentialAllowed(int authenticators) {
        return (authenticators & 0x8000) != 0;
    }

    /**
     * Called before a container's Firebase id update is built for its server. The update is a
     * plain HttpURLConnection post with the platform's defaults, so only the server is logged.
     */
    public static void prepareServer(String url) {
        AppLog.logger.info("L7", "Updating the Firebase Id on server " + url);
    }

}
