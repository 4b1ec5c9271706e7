package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.evrenex.signandgo.android.rescue.ComputeActivity;

/**
 * The keyboard's action key on the alea field works as the Calculate button.
 */
public class AleaEditorListener implements TextView.OnEditorActionListener {
    public ComputeActivity activity;

    public AleaEditorListener(ComputeActivity activity, ComputeActivity owner) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        new ComputeClickListener(this.activity, this.activity, 1).onClick(view);
        return true;
    }
}
