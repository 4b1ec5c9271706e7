package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Holds the process-wide logger, plus small text and number helpers.
 */
public class AppLog {
    // WelcomeActivity.onCreate installs its logger here; until then this one (not yet writing to
    // a file) takes the calls.
    public static LogManager logger = new LogManager(10);

    public static String cleanText(String text) {
        return text == null ? null : text.trim();
    }

    /**
     * The number in the first element named tag, or -1 when there is none or it is not a number.
     */
    public static int readInt(Document doc, String tag) {
        Node node = doc.getElementsByTagName(tag).item(0);
        if (node == null) {
            return -1;
        }
        try {
            return Integer.parseInt(node.getTextContent().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static float lerp(float start, float end, float fraction) {
        return start + fraction * (end - start);
    }
}
