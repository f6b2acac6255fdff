/*
 * Helpers for ripple colours built from a ColorStateList. getRippleColor picks the colour for a
 * given state set and doubles its alpha, capped at 255. validateRippleColor replaces null with a
 * transparent list and logs a warning on API levels 22 to 27 when the default colour is
 * transparent but the enabled-pressed colour is not. isActiveEnabledState tests whether a state
 * set is enabled and in one of the active states.
 */
package ui.ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.graphics.ColorUtils;

public class RippleUtils {
    /**
     * Ready-made current-state arrays to pass to getColorForState; for example,
     * STATE_ENABLED_PRESSED asks for the colour of an enabled, pressed view.
     */
    public static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    public static final int[] STATE_SELECTED_PRESSED = {android.R.attr.state_selected, android.R.attr.state_pressed};
    public static final int[] STATE_SELECTED = {android.R.attr.state_selected};
    public static final int[] STATE_ENABLED_PRESSED = {android.R.attr.state_enabled, android.R.attr.state_pressed};
    public static final String TAG = RippleUtils.class.getSimpleName();

    public static int getRippleColor(ColorStateList baseColor, int[] states) {
        // A null list gives colour 0; otherwise the state's colour is used, with the default
        // colour when no state matches. For example, alpha 64 becomes 128, while alpha 200 would
        // become 400 and is capped at 255.
        int color = baseColor != null ? baseColor.getColorForState(states, baseColor.getDefaultColor()) : 0;
        return ColorUtils.setAlphaComponent(color, Math.min(Color.alpha(color) * 2, 255));
    }

    public static ColorStateList validateRippleColor(ColorStateList color) {
        if (color != null) {
            // The warning applies only from API 22 through 27, where the default colour is also
            // used to finish the ripple animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 && Color.alpha(color.getDefaultColor()) == 0 && Color.alpha(color.getColorForState(STATE_ENABLED_PRESSED, 0)) != 0) {
                Log.w(TAG, "Use a non-transparent color for the default color as it will be used to finish ripple animations.");
            }
            return color;
        }
        // Null becomes a fully transparent single-colour list, so callers never receive null.
        return ColorStateList.valueOf(0);
    }

    /**
     * True only when the array holds state_enabled and at least one of state_focused, state_pressed
     * or state_hovered. Order does not matter.
     */
    public static boolean isActiveEnabledState(int[] states) {
        boolean hasEnabled = false;
        boolean hasActive = false;
        // An empty array leaves both flags false and returns false; a repeated state only sets its
        // flag again.
        for (int state : states) {
            if (state == android.R.attr.state_enabled) {
                hasEnabled = true;
            } else if (state == android.R.attr.state_focused || state == android.R.attr.state_pressed
                    || state == android.R.attr.state_hovered) {
                hasActive = true;
            }
        }
        return hasEnabled && hasActive;
    }
}
