/*
 * The adapter wraps the shared AppGlobals.entries list rather than a copy, so containers added or
 * removed there appear once the adapter is notified.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evrenex.signandgo.android.rescue.ComputeActivity;

/**
 * The list of containers on the welcome screen. Picking one makes it current and opens
 * ComputeActivity (request 1).
 */
public class RecentAdapter extends ArrayAdapter<RescueManager> implements AdapterView.OnItemClickListener {
    public final Activity activity;

    public RecentAdapter(Activity activity) {
        super(activity, android.R.layout.simple_list_item_1, AppGlobals.entries);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // getAccountTitle is null for a container without push information, which leaves the row
        // blank. A title that includes a user spans two lines, name then user.
        view.setText(getItem(position).getAccountTitle());
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The shared current container is set before the launch, so it is already in place when
        // ComputeActivity starts; request code 1 marks the result that comes back.
        AppGlobals.rescueManager = getItem(position);
        this.activity.startActivityForResult(new Intent(this.activity, ComputeActivity.class), 1);
    }
}
