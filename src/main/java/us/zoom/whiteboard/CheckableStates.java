/*
 * Holds single-entry Android state arrays for the checkable and checked states, built once when
 * the class loads.
 */
package us.zoom.whiteboard;

public final class CheckableStates {

    public static final int[] checkableState;
    public static final int[] checkedState;

    static {
        checkableState = (new int[]{android.R.attr.state_checkable});
        checkedState = (new int[]{android.R.attr.state_checked});
    }
}
