// Stand-in for androidx.viewpager.widget.PagerTitleStrip (viewpager): only the members the app's code calls.
package androidx.viewpager.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Shows the titles of the previous, current and next pages. */
public class PagerTitleStrip extends LinearLayout {
    /** The page titles (what the pager's adapter gives). */
    public CharSequence[] titles = new CharSequence[0];
    public final TextView prevText;
    public final TextView currText;
    public final TextView nextText;
    /** The page whose title is in the middle (-1: none yet). */
    public int currentPage = -1;
    /** The last position offset laid out (-1: none yet). */
    public float lastKnownPositionOffset = -1;

    public PagerTitleStrip(Context context) {
        super(context);
        prevText = new TextView(context);
        currText = new TextView(context);
        nextText = new TextView(context);
        addView(prevText);
        addView(currText);
        addView(nextText);
    }

    /** Shows the titles around a page. */
    public void updateText(int currentItem) {
        currentPage = currentItem;
        prevText.setText(title(currentItem - 1));
        currText.setText(title(currentItem));
        nextText.setText(title(currentItem + 1));
        requestLayout();
    }

    /** Moves the titles for a page and its scroll offset; nothing when unchanged unless forced. */
    public void updateTextPositions(int position, float positionOffset, boolean force) {
        if (position != currentPage) {
            updateText(position);
        } else if (!force && positionOffset == lastKnownPositionOffset) {
            return;
        }
        float shift = (positionOffset > 0.5f ? positionOffset - 1 : positionOffset) * getWidth() / 2;
        prevText.setTranslationX(-shift);
        currText.setTranslationX(-shift);
        nextText.setTranslationX(-shift);
        lastKnownPositionOffset = positionOffset;
    }

    /** The titles were replaced: shows them again. */
    public void updateAdapter() {
        updateText(Math.max(currentPage, 0));
    }

    private CharSequence title(int page) {
        return page >= 0 && page < titles.length ? titles[page] : null;
    }
}
