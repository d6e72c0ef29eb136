/*
 * Checks that ExtendableSavedState reads its parcel layout: the super state, a count, the names,
 * then the bundles in matching order. It also checks that writing the state back and reading it
 * again keeps each name paired with its bundle and keeps the super state intact.
 */
package app.savedstate;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtendableSavedStateTest {

    /**
     * Writes with the given function, rewinds to position 0 so CREATOR reads from the start, and
     * recycles the parcel only after the state is built.
     */
    private static ExtendableSavedState roundTrip(java.util.function.Consumer<Parcel> write) {
        Parcel parcel = Parcel.obtain();
        write.accept(parcel);
        parcel.setDataPosition(0);
        ExtendableSavedState state = ExtendableSavedState.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return state;
    }

    @Test
    public void namedBundlesAndTheSuperStateSurviveAParcelInOrder() {
        Bundle superState = new Bundle();
        superState.putInt("scroll", 7);
        Bundle first = new Bundle();
        first.putString("text", "one");
        Bundle second = new Bundle();
        second.putString("text", "two");
        ExtendableSavedState state = roundTrip(parcel -> {
            parcel.writeParcelable(superState, 0);
            parcel.writeInt(2);
            // Names and bundles pair by position, "b" with first and "a" with second; the reversed
            // names show the pairing follows index, not sorted order.
            parcel.writeStringArray(new String[] {"b", "a"});
            parcel.writeTypedArray(new Bundle[] {first, second}, 0);
        });
        ExtendableSavedState again = roundTrip(parcel -> state.writeToParcel(parcel, 0));
        assertEquals(2, again.states.size());
        assertEquals("one", again.states.get("b").getString("text"));
        assertEquals("two", again.states.get("a").getString("text"));
        assertEquals(7, ((Bundle) again.getSuperState()).getInt("scroll"));
    }
}
