/*
 * Flattens a back-stack TransactionRecord into arrays and plain values so it can travel in a
 * Parcel, and rebuilds those values from a Parcel. The record constructor packs each operation
 * into six ints of opData, plus a fragment name and two lifecycle ordinals at the same index.
 * writeToParcel and the Parcel constructor must keep one field order, since the Parcel carries no
 * field tags.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

public final class BackStackState implements Parcelable {
    public static final Parcelable.Creator CREATOR;
    static {
        CREATOR = new ParcelCreator(1);
    }
    /**
     * Six slots per operation, in order: command, expanded flag (1 or 0), enterAnim, exitAnim,
     * popEnterAnim, popExitAnim. With two operations the array holds 12 ints, and the second
     * operation starts at index 6.
     */
    public final int[] opData;
    public final ArrayList fragmentNames;
    /**
     * Enum ordinals, one per operation; turning them back into lifecycle values depends on the
     * enum keeping its constant order.
     */
    public final int [] oldLifecycles;
    public final int [] newLifecycles;
    public final int transition;
    public final String name;
    public final int breadCrumbTitleRes;
    public final int breadCrumbShortTitleRes;
    public final CharSequence breadCrumbTitleText;
    public final int transitionStyle;
    public final CharSequence breadCrumbShortTitleText;
    public final ArrayList sharedElementSourceNames;
    public final ArrayList sharedElementTargetNames;
    public final boolean reorderingAllowed;
    /**
     * Rejects any record not marked for the back stack with IllegalStateException.
     */
    public BackStackState(final TransactionRecord record) {
        final int size = record.ops.size();
        this.opData = new int[size * 6];
        if (!record.addToBackStack) {
            throw new IllegalStateException("Not on back stack");
        }
        this.fragmentNames = new ArrayList(size);
        this.oldLifecycles = new int[size];
        this.newLifecycles = new int[size];
        // pos is the start of the current operation's six-slot block in opData and advances by 6
        // per operation, while i indexes fragmentNames and the lifecycle arrays.
        int pos = 0;
        for (int i = 0; i < size; ++i) {
            final TransactionOp op = (TransactionOp)record.ops.get(i);
            final int next = pos + 1;
            this.opData[pos] = op.command;
            final FragmentItem fragment = op.fragment;
            // A null fragment stores a null name, which keeps this list the same length as the
            // operation count.
            this.fragmentNames.add((fragment != null) ? fragment.name : null);
            final int[] opData = this.opData;
            opData[next] = (op.expanded ? 1 : 0);
            opData[pos + 2] = op.enterAnim;
            opData[pos + 3] = op.exitAnim;
            opData[pos + 4] = op.popEnterAnim;
            opData[pos + 5] = op.popExitAnim;
            pos += 6;
            this.oldLifecycles[i] = op.oldLifecycle.ordinal();
            this.newLifecycles[i] = op.newLifecycle.ordinal();
        }
        this.transition = record.transition;
        this.name = record.name;
        this.breadCrumbTitleRes = record.breadCrumbTitleRes;
        this.breadCrumbShortTitleRes = record.breadCrumbShortTitleRes;
        this.breadCrumbTitleText = record.breadCrumbTitleText;
        this.transitionStyle = record.transitionStyle;
        this.breadCrumbShortTitleText = record.breadCrumbShortTitleText;
        // Keeps the record's own list references; the lists are not copied.
        this.sharedElementSourceNames = record.sharedElementSourceNames;
        this.sharedElementTargetNames = record.sharedElementTargetNames;
        this.reorderingAllowed = record.reorderingAllowed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        // This order must match the Parcel constructor's read order exactly; swapping two writes
        // misreads every later field.
        parcel.writeIntArray(this.opData);
        parcel.writeStringList(this.fragmentNames);
        parcel.writeIntArray(this.oldLifecycles);
        parcel.writeIntArray(this.newLifecycles);
        parcel.writeInt(this.transition);
        parcel.writeString(this.name);
        parcel.writeInt(this.breadCrumbTitleRes);
        parcel.writeInt(this.breadCrumbShortTitleRes);
        TextUtils.writeToParcel(this.breadCrumbTitleText, parcel, 0);
        parcel.writeInt(this.transitionStyle);
        TextUtils.writeToParcel(this.breadCrumbShortTitleText, parcel, 0);
        parcel.writeStringList(this.sharedElementSourceNames);
        parcel.writeStringList(this.sharedElementTargetNames);
        // The boolean is written as an int, 1 or 0, and read back as nonzero.
        parcel.writeInt(this.reorderingAllowed ? 1 : 0);
    }
    public BackStackState(final Parcel parcel) {
        this.opData = parcel.createIntArray();
        this.fragmentNames = parcel.createStringArrayList();
        this.oldLifecycles = parcel.createIntArray();
        this.newLifecycles = parcel.createIntArray();
        this.transition = parcel.readInt();
        this.name = parcel.readString();
        this.breadCrumbTitleRes = parcel.readInt();
        this.breadCrumbShortTitleRes = parcel.readInt();
        this.breadCrumbTitleText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
        this.transitionStyle = parcel.readInt();
        this.breadCrumbShortTitleText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
        this.sharedElementSourceNames = parcel.createStringArrayList();
        this.sharedElementTargetNames = parcel.createStringArrayList();
        this.reorderingAllowed = (parcel.readInt() != 0);
    }
}
