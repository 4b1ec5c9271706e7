package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.evrenex.signandgo.android.rescue.ComputeActivity;

/**
 * The keyboard's action key on the alea field works as the Calculate button.
 */
public class AleaEditorListener implements TextView.OnEditorActionListener {
    public ComputeActivity activity;
    public ComputeActivity owner;

    public AleaEditorListener(ComputeActivity activity, ComputeActivity owner) {
        this.activity = activity;
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        new ComputeClickListener(this.activity, this.owner, 1).onClick(view);
        return true;
    }
}
