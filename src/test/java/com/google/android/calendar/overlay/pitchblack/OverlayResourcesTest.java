/*
 * Robolectric tests that read the overlay's resources through the application context, and walk
 * the generated R classes by reflection to check each entry. They check that every ID resolves to
 * its own type and entry name, that backgrounds and themes are black, and that text colors are
 * light. They also check that the widget divider layout inflates through RemoteViews and that
 * drawables and two strings load. The tests share only the context and its Resources, and need no
 * call order.
 */
package com.google.android.calendar.overlay.pitchblack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Asks the overlay APK, loaded by Robolectric, for its resources as the calendar app would. */
@RunWith(RobolectricTestRunner.class)
public class OverlayResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources resources = context.getResources();

    @Test
    public void everyIdInRNamesItsResource() throws Exception {
        // Each nested class of R names one resource type, so its simple name must equal the type
        // name that Resources reports for every ID it holds.
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                assertEquals(field.getName(), type.getSimpleName(), resources.getResourceTypeName(id));
                // Entry names may contain dots, which become underscores in R field names, so dots
                // are replaced before comparing.
                assertEquals(field.getName(), resources.getResourceEntryName(id).replace('.', '_'));
            }
        }
    }

    @Test
    public void backgroundsAreBlackAndTextIsLight() throws Exception {
        for (Field field : R.color.class.getFields()) {
            String name = field.getName();
            int color = resources.getColor(field.getInt(null), null);
            // A color name that matches neither pattern is not checked. Pressed, selected,
            // transparent and stroke variants are exempt from the black rule.
            if (name.matches(".*(background|_bg|bkg_|scrim).*") && !name.matches(".*(pressed|selected|transparent|stroke).*")) {
                assertEquals(name, Color.BLACK, color);
            } else if (name.matches(".*(text|label|foreground).*") && !name.matches(".*(background|shadow|highlight).*")) {
                assertTrue(name, isLight(color));
            }
        }
    }

    @Test
    public void themesAreBlackAndTextAppearancesLight() throws Exception {
        for (Field field : R.style.class.getFields()) {
            String name = field.getName();
            if (name.contains("Theme")) {
                Resources.Theme theme = resources.newTheme();
                // With force set to true, the style overrides any attribute already present in the
                // fresh theme.
                theme.applyStyle(field.getInt(null), true);
                TypedArray window = theme.obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
                // The default of 0 makes a missing windowBackground fail, since opaque black is
                // 0xFF000000.
                assertEquals(name, Color.BLACK, window.getColor(0, 0));
            } else if (name.contains("TextAppearance")) {
                TypedArray text = context.obtainStyledAttributes(field.getInt(null), new int[] {android.R.attr.textColor});
                assertTrue(name, isLight(text.getColor(0, 0)));
            }
        }
    }

    @Test
    public void widgetDayDividerAppliesThroughRemoteViews() {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_day_divider_normal);
        View divider = views.apply(context, new FrameLayout(context));
        assertTrue(divider instanceof FrameLayout);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, divider.getLayoutParams().width);
        // The divider must keep a non-black background even though other backgrounds are black.
        // The cast expects a plain color drawable.
        assertNotEquals(Color.BLACK, ((ColorDrawable) divider.getBackground()).getColor());
    }

    @Test
    public void drawablesLoadAndStringsReadAsText() throws Exception {
        for (Field field : R.drawable.class.getFields()) {
            assertNotNull(field.getName(), resources.getDrawable(field.getInt(null), null));
        }
        // A string that is only whitespace counts as empty here.
        assertFalse(resources.getString(R.string.event_create).trim().isEmpty());
        assertFalse(resources.getString(R.string.edit_color_default_color).trim().isEmpty());
    }

    /**
     * Requires full opacity and a weighted luma of at least 150. For example, white gives 255 and
     * passes, while gray 0x808080 gives 128 and fails.
     */
    private static boolean isLight(int color) {
        return Color.alpha(color) == 0xFF
                && 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color) >= 150;
    }
}
