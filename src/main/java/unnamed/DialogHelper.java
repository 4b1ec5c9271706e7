package unnamed;

import android.text.Editable;
import android.text.Selection;
import android.view.inputmethod.InputConnection;

/** Deletes around the cursor without splitting a character made of a surrogate pair (an emoji). */
public final class DialogHelper {
    public DialogHelper(int flags) {
    }

    /**
     * When the range to delete would split a surrogate pair, deletes the widened range itself and
     * returns true; otherwise returns false and leaves the deletion to the connection.
     */
    public static boolean handleDeleteSurroundingText(InputConnection connection, Editable text, int beforeLength, int afterLength, boolean inCodePoints) {
        if (text == null || beforeLength < 0 || afterLength < 0) {
            return false;
        }
        int selectionStart = Selection.getSelectionStart(text);
        int selectionEnd = Selection.getSelectionEnd(text);
        if (selectionStart < 0 || selectionStart != selectionEnd) {
            return false;
        }
        int start;
        int end;
        if (inCodePoints) {
            start = selectionStart;
            for (int i = 0; i < beforeLength && start > 0; i++) {
                start -= Character.charCount(Character.codePointBefore(text, start));
            }
            end = selectionEnd;
            for (int i = 0; i < afterLength && end < text.length(); i++) {
                end += Character.charCount(Character.codePointAt(text, end));
            }
        } else {
            start = Math.max(selectionStart - beforeLength, 0);
            end = Math.min(selectionEnd + afterLength, text.length());
        }
        int wideStart = start > 0 && Character.isLowSurrogate(text.charAt(start)) && Character.isHighSurrogate(text.charAt(start - 1)) ? start - 1 : start;
        int wideEnd = end > 0 && end < text.length() && Character.isLowSurrogate(text.charAt(end)) && Character.isHighSurrogate(text.charAt(end - 1)) ? end + 1 : end;
        if (wideStart == start && wideEnd == end) {
            return false;
        }
        connection.beginBatchEdit();
        text.delete(wideStart, wideEnd);
        connection.endBatchEdit();
        return true;
    }
}
