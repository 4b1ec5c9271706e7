package unnamed;

import javax.crypto.Cipher;

public class Target {
    /** The cipher a biometric prompt unlocks (CryptoObject). */
    public Cipher cipher;

    public Target(Cipher cipher) {
        this.cipher = cipher;
    }
}
