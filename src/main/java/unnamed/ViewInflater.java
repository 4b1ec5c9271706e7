/*
 * Creates views during layout inflation. Factory methods build AppCompat versions of common
 * widgets. createView instantiates any other View subclass by name through its (Context,
 * AttributeSet) constructor, found by reflection and cached by name in a shared LRU cache.
 * createView passes constructorArgs unchanged, so both slots must already hold the Context and
 * AttributeSet when it runs.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;

import java.lang.reflect.Constructor;

public class ViewInflater {

    public static final Class[] constructorSignature = new Class[]{Context.class, AttributeSet.class};

    public static final int[] onClickAttr = {android.R.attr.onClick};

    public static final int[] headingAttr = {android.R.attr.accessibilityHeading};

    public static final int[] paneTitleAttr = {android.R.attr.accessibilityPaneTitle};

    public static final int[] focusableAttr = {android.R.attr.screenReaderFocusable};

    public static final String[] widgetPackages = {"android.widget.", "android.view.", "android.webkit."};
    public static final LruCache constructorCache = new LruCache(0);
    public final Object[] constructorArgs = new Object[2];

    public AppCompatAutoCompleteTextView newAutoCompleteTextView(Context context, AttributeSet attrs) {
        return new AppCompatAutoCompleteTextView(context, attrs);
    }

    public AppCompatButton newButton(Context context, AttributeSet attrs) {
        return new AppCompatButton(context, attrs);
    }

    public AppCompatCheckBox newCheckBox(Context context, AttributeSet attrs) {
        return new AppCompatCheckBox(context, attrs);
    }

    public AppCompatRadioButton newRadioButton(Context context, AttributeSet attrs) {
        return new AppCompatRadioButton(context, attrs);
    }

    public AppCompatTextView newTextView(Context context, AttributeSet attrs) {
        return new AppCompatTextView(context, attrs);
    }

    public final View createView(Context context, String name, String prefix) {
        // The cache key is the bare name, not prefix plus name. The first prefix that resolves a
        // name therefore decides the constructor reused for later calls with any prefix.
        Constructor constructor = (Constructor) constructorCache.get(name);

        try {
            if (constructor == null) {
                // Loads the class without initializing it, using the context's class loader.
                // asSubclass throws for classes that are not Views, which the catch turns into
                // null.
                Class clazz = Class.forName(prefix != null ? prefix + name : name, false, context.getClassLoader()).asSubclass(View.class);

                constructor = clazz.getConstructor(constructorSignature);
                constructorCache.put(name, constructor);
            }

            // Allows the call even when the class itself is not accessible from this package.
            constructor.setAccessible(true);
            return (View) constructor.newInstance(constructorArgs);
        } catch (Exception exception) {
            // Any failure yields null: an unknown class, no matching public constructor, or an
            // exception thrown by the constructor.
            return null;
        }
    }

}
