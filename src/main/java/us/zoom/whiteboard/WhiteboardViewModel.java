/*
 * Empty ViewModel subclass with no state or behaviour of its own.
 */
package us.zoom.whiteboard;

import androidx.lifecycle.ViewModel;

public final class WhiteboardViewModel extends ViewModel {
}
