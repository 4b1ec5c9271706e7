/*
 * Wraps an EditText's input connection so that surrounding-text deletions go first to
 * DialogHelper's handler. The wrapped connection handles a deletion only when that handler returns
 * false. On construction, when emoji support is loaded, it also writes the metadata version and a
 * replaceAll flag of false into the EditorInfo extras that the keyboard receives.
 */
package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public final class EmojiInputConnection extends InputConnectionWrapper {
    public final EditText editText;

    public final DialogHelper helper;

    public EmojiInputConnection(EditText editText, InputConnection connection, EditorInfo outAttrs) {
        // false marks the wrapper as not mutable, so the wrapped connection cannot be swapped
        // later through setTarget.
        super(connection, false);
        DialogHelper helper = new DialogHelper(8);

        this.editText = editText;
        this.helper = helper;
        // Nothing is written to outAttrs unless EmojiSupport has an instance and its load state is
        // 1; any other state returns early, leaving the extras untouched.
        if (EmojiSupport.instance != null) {
            EmojiSupport emojiSupport = EmojiSupport.get();
            if (emojiSupport.getLoadState() != 1) {
                return;
            }
            if (outAttrs != null) {
                // The extras bundle is created when missing so the two puts below always have
                // somewhere to go.
                if (outAttrs.extras == null) {
                    outAttrs.extras = new Bundle();
                }
                MetadataHolder metadataHolder = emojiSupport.metadataHolder;
                Bundle extras = outAttrs.extras;

                MetadataRoot metadata = (MetadataRoot) metadataHolder.repo.root;

                int offset = metadata.offset(4);
                int version = 0;
                // A zero offset leaves the version at 0; otherwise the int is read at the offset
                // plus the root's position in the metadata buffer.
                if (offset != 0) {
                    version = metadata.buffer.getInt(offset + metadata.position);
                }
                extras.putInt("android.support.text.emoji.emojiCompat_metadataVersion", version);
                outAttrs.extras.putBoolean("android.support.text.emoji.emojiCompat_replaceAll", false);
            }
        }
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        Editable text = editText.getEditableText();
        // The final false asks the handler to count lengths in UTF-16 units; the code-point
        // variant below passes true. The super call runs only when the handler returns false.
        return DialogHelper.handleDeleteSurroundingText(this, text, beforeLength, afterLength, false) || super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        Editable text = editText.getEditableText();
        return DialogHelper.handleDeleteSurroundingText(this, text, beforeLength, afterLength, true) || super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
    }
}
