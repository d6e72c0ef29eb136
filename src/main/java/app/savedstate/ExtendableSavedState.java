/*
 * Saved view state that carries a map of named Bundles through a Parcel alongside its parent's
 * state. writeToParcel writes the parent state, the entry count, the keys as a string array and
 * the Bundles as a typed array. The parcel constructor reads these back in the same order and
 * pairs keys[i] with bundles[i]. CREATOR rebuilds instances and passes a class loader when one is
 * supplied.
 */
package app.savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

public class ExtendableSavedState extends AbsSavedState {
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
        @Override
        public ExtendableSavedState createFromParcel(Parcel parcel) {
            // Without a class loader, null is passed on to the parent constructor that reads the
            // parent state.
            return new ExtendableSavedState(parcel, null);
        }

        @Override
        public ExtendableSavedState[] newArray(int size) {
            return new ExtendableSavedState[size];
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel parcel, ClassLoader loader) {
            return new ExtendableSavedState(parcel, loader);
        }
    };
    public final SimpleArrayMap<String, Bundle> states;

    public ExtendableSavedState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        int size = parcel.readInt();
        String[] keys = new String[size];
        // The array is sized from the count read just before it, and
        // Parcel.readStringArray(String[]) needs that length to match what was written, so the
        // count and the arrays must keep this order.
        parcel.readStringArray(keys);
        Bundle[] bundles = new Bundle[size];
        parcel.readTypedArray(bundles, Bundle.CREATOR);
        states = new SimpleArrayMap<>(size);
        for (int i = 0; i < size; i++) {
            // If the parcel held a key twice, the later Bundle would replace the earlier one.
            states.put(keys[i], bundles[i]);
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The parent state goes first because the parcel constructor's super call reads it before
        // the count.
        parcel.writeParcelable(getSuperState(), flags);
        int size = this.states.size();
        parcel.writeInt(size);
        String[] keys = new String[size];
        Bundle[] bundles = new Bundle[size];
        for (int i = 0; i < size; i++) {
            keys[i] = this.states.keyAt(i);
            bundles[i] = this.states.valueAt(i);
        }
        parcel.writeStringArray(keys);
        parcel.writeTypedArray(bundles, 0);
    }

    @Override
    public String toString() {
        return new StringBuilder("ExtendableSavedState{").append(Integer.toHexString(System.identityHashCode(this))).append(" states=").append(this.states).append("}").toString();
    }
}
