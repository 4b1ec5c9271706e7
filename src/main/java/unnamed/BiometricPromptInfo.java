package unnamed;

/**
 * What the biometric prompt shows: title, subtitle, description, the negative button's text, and
 * whether an explicit confirmation is asked (push approvals).
 */
public class BiometricPromptInfo {
    public String title;
    public String subtitle;
    public String description;
    public String negativeText;
    public boolean confirmationRequired;

    public BiometricPromptInfo(String title, String subtitle, String description, String negativeText, boolean confirmationRequired) {
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.negativeText = negativeText;
        this.confirmationRequired = confirmationRequired;
    }
}
