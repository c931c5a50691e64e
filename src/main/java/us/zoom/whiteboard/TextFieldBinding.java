/*
 * View binding for a layout whose root is a prism text field. The constructor takes an edit text
 * and six view stubs as well, but only the text field is kept and returned by getRoot.
 */
package us.zoom.whiteboard;

import android.view.View;
import android.view.ViewStub;

import androidx.viewbinding.ViewBinding;

import us.zoom.prism.text.ZMPrismEditText;
import us.zoom.prism.text.textfield.ZMPrismTextField;

public final class TextFieldBinding implements ViewBinding {
    public final ZMPrismTextField textField;

    public TextFieldBinding(ZMPrismTextField zMPrismTextField, ZMPrismEditText zMPrismEditText, ViewStub viewStub, ViewStub viewStub2, ViewStub viewStub3, ViewStub viewStub4, ViewStub viewStub5, ViewStub viewStub6) {
        this.textField = zMPrismTextField;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.textField;
    }
}
