package unnamed;

import android.content.Context;
import android.util.Base64;

import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * Source of the AES key that encrypts the local container files. The key is made on first use
 * and kept in the secure data.
 */
public class AppState {
    public Key key;

    public Key getKey(Context context) throws NoSuchAlgorithmException {
        if (this.key == null) {
            String stored = ComponentRuntime.getSecureData("localKey");
            if (stored == null) {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(256);
                stored = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
                ComponentRuntime.saveSecureData("localKey", stored);
            }
            this.key = new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
        }
        return this.key;
    }
}
