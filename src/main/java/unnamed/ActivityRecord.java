/*
 * Records an activity's identity as its hashCode, canonical class name and launch intent, and
 * writes it to a Parcel in a field-header format built by CryptoUtil helpers. equals compares all
 * three values. hashCode uses only the activity hash, so equal records always hash alike.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class ActivityRecord extends ParcelableBase {
    public static final Parcelable.Creator CREATOR = new ParcelableCreator(14);
    public final int activityHash;
    public final String activityClassName;
    public final Intent activityIntent;

    public ActivityRecord(int activityHash, String activityClassName, Intent activityIntent) {
        this.activityHash = activityHash;
        this.activityClassName = activityClassName;
        this.activityIntent = activityIntent;
    }

    /**
     * getCanonicalName returns null for anonymous and local classes, so activityClassName can be
     * null; equals copes with that through Objects.equals.
     */
    public static ActivityRecord fromActivity(Activity activity) {
        return new ActivityRecord(
                activity.hashCode(), activity.getClass().getCanonicalName(), activity.getIntent());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ActivityRecord)) {
            return false;
        }

        ActivityRecord other = (ActivityRecord) obj;
        return this.activityHash == other.activityHash
                && Objects.equals(this.activityClassName, other.activityClassName)
                && Objects.equals(this.activityIntent, other.activityIntent);
    }

    @Override
    public int hashCode() {
        return activityHash;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // beginObjectHeader returns the start position that finishObjectHeader needs, so the two
        // calls must bracket every field write.
        int parcelStart = CryptoUtil.beginObjectHeader(dest, 20293);
        // Field 1 gets its header written by hand before the raw int, while fields 2 and 3 pass
        // their ids to helpers that write their own headers.
        CryptoUtil.writeHeader(dest, 1, 4);
        dest.writeInt(this.activityHash);
        CryptoUtil.writeString(dest, 2, this.activityClassName);
        CryptoUtil.writeParcelable(dest, 3, this.activityIntent, flags);
        CryptoUtil.finishObjectHeader(dest, parcelStart);
    }
}
