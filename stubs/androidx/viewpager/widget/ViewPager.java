// Stand-in for androidx.viewpager.widget.ViewPager (viewpager): the app's code only names the type.
package androidx.viewpager.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {

    public ViewPager(Context context) {
        super(context);
    }
}
