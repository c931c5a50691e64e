/*
 * Builds ZMPrismButton instances from Robolectric attribute sets in a test activity. It checks how
 * the icon attributes end up as tint, tint mode, size and compound drawable position, how
 * checkable buttons toggle and announce their state, and how an unset corner radius resolves.
 * Every button comes from the button helper, which sets text, attaches the button at 400 x 200 and
 * draws it once before the test reads any state. TintModeMapper is checked on its own, mapping
 * integer attribute values to PorterDuff modes.
 */
package us.zoom.prism.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.TextViewCompat;

import com.belrozo.whiteboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.zoom.uicommon.activity.KitTestActivity;
import us.zoom.whiteboard.CornerShapeDrawable;
import us.zoom.whiteboard.TintModeMapper;

/** P1: the prism button's icon (tint, tint mode, gravity, size), checkable state and corners. */
@RunWith(RobolectricTestRunner.class)
public class ZMPrismButtonTest {
    private KitTestActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(KitTestActivity.class).setup().get();
    }

    /**
     * Drawing once onto a bitmap of the same size gives each test a button that has been through a
     * full draw pass. The corner checks read the background after that pass.
     */
    private ZMPrismButton button(AttributeSet attrs) {
        ZMPrismButton button = new ZMPrismButton(activity, attrs);
        button.setText("Share");
        activity.attach(button, 400, 200);
        button.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
        return button;
    }

    @Test
    public void P1_iconWithTintGravityAndSize_andCheckableToggle() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.prismIcon, "@drawable/zm_prism_icon_checkmark_fill")
                .addAttribute(R.attr.prismIconTint, "#FF0000FF")
                .addAttribute(R.attr.prismIconTintMode, "src_atop")
                .addAttribute(R.attr.prismIconGravity, "top")
                .addAttribute(R.attr.prismIconSize, "24px")
                .addAttribute(android.R.attr.checkable, "true")
                .build();
        ZMPrismButton button = button(attrs);

        // Each attribute is read back in its resolved form: src_atop as SRC_ATOP, the colour
        // string as the tint list's default colour, and 24px as 24.
        assertEquals(PorterDuff.Mode.SRC_ATOP, button.getIconTintMode());
        assertEquals(0xFF0000FF, button.getIconTint().getDefaultColor());
        assertEquals(24, button.getIconSize());
        Drawable[] drawables = TextViewCompat.getCompoundDrawablesRelative(button);
        // Relative compound drawables are ordered start, top, end, bottom. Top gravity leaves
        // start empty and puts the display icon itself in slot 1.
        assertNull(drawables[0]);
        assertNotNull("top gravity puts the icon above the text", drawables[1]);
        assertSame(button.getDisplayIcon(), drawables[1]);
        // The icon's bounds take the 24 px icon size.
        assertEquals(24, drawables[1].getBounds().width());

        assertTrue(button.isCheckable());
        assertFalse(button.isChecked());
        // Each toggle flips the checked state and swaps the state description between the checked
        // and not-checked strings.
        button.toggle();
        assertTrue(button.isChecked());
        assertEquals(activity.getString(R.string.zm_prism_acc_checked), String.valueOf(button.getStateDescription()));
        button.toggle();
        assertEquals(activity.getString(R.string.zm_prism_acc_not_checked), String.valueOf(button.getStateDescription()));
    }

    @Test
    public void tintModeMapper_readsMaterialNumbering_unknownIsNull() {
        assertEquals(PorterDuff.Mode.SRC_OVER, TintModeMapper.INSTANCE.getTintModeOrNull(3));
        assertEquals(PorterDuff.Mode.SRC_IN, TintModeMapper.INSTANCE.getTintModeOrNull(5));
        assertEquals(PorterDuff.Mode.MULTIPLY, TintModeMapper.INSTANCE.getTintModeOrNull(14));
        assertEquals(PorterDuff.Mode.ADD, TintModeMapper.INSTANCE.getTintModeOrNull(16));
        // A value with no mode, such as 4, gives null rather than a default mode.
        assertNull(TintModeMapper.INSTANCE.getTintModeOrNull(4));
    }

    @Test
    public void unsetCornerRadius_roundsTheBackgroundFullyOnceDrawn() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.prismCornerRadius, "unset")
                .addAttribute(R.attr.prismFillColor, "#FF00FF00")
                .build();
        ZMPrismButton button = button(attrs);
        // The background is fetched before setCornerRadius, so the later check shows that the
        // button changes this same drawable rather than replacing it.
        CornerShapeDrawable background = (CornerShapeDrawable) button.getBackground();
        assertEquals("half the shorter side (200 / 2)", 100f, background.getTopLeftRadius(), 0f);
        // The bottom-right corner gets the same 100, so the whole background is rounded, not just
        // one corner.
        assertEquals(100f, background.getBottomRightRadius(), 0f);

        button.setCornerRadius(8f);
        assertEquals(8f, background.getTopRightRadius(), 0f);
    }
}
