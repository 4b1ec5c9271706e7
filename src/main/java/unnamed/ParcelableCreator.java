package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads the parcels written by BackStackState (mode 1) and ActivityRecord (any other mode). An
 * ActivityRecord parcel is an object header and then fields 1 (hash), 2 (class name) and
 * 3 (intent), each behind a header (see CryptoUtil.writeHeader); unknown fields are skipped.
 */
public class ParcelableCreator implements Parcelable.Creator {
    public final int mode;

    public ParcelableCreator(int mode) {
        this.mode = mode;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        if (mode == 1) {
            return new BackStackState(parcel);
        }
        int end = readSize(parcel, parcel.readInt());
        end += parcel.dataPosition();
        int hash = 0;
        String className = null;
        Intent intent = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            int fieldEnd = readSize(parcel, header);
            fieldEnd += parcel.dataPosition();
            switch (header & 0xffff) {
                case 1:
                    hash = parcel.readInt();
                    break;
                case 2:
                    className = parcel.readString();
                    break;
                case 3:
                    intent = Intent.CREATOR.createFromParcel(parcel);
                    break;
            }
            parcel.setDataPosition(fieldEnd);
        }
        parcel.setDataPosition(end);
        return new ActivityRecord(hash, className, intent);
    }

    // The data length of a header: its high 16 bits, or the next int when those are 0xffff.
    public static int readSize(Parcel parcel, int header) {
        return (header >>> 16) == 0xffff ? parcel.readInt() : header >>> 16;
    }

    @Override
    public Object[] newArray(int size) {
        return mode == 1 ? new BackStackState[size] : new ActivityRecord[size];
    }
}
