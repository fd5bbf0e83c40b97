/*
 * Static UI helpers that work by resource name. Layouts and view ids are resolved through
 * ResourceLookup before a view is inflated or found, and the input checks look up their message
 * strings the same way and show them as short toasts. checkInput and checkPassword show the first
 * failing message and return false, so callers should go on only when they return true.
 */
package app.sdk.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResUtil {
    /**
     * Inflates with a null root, so the view gets no parent layout params until it is added, for
     * example through addViewTo.
     */
    public static View inflateView(LayoutInflater inflater, String layoutName) {
        int layoutId = ResourceLookup.getLayoutResource(inflater.getContext(), layoutName);
        return inflater.inflate(layoutId, null);
    }

    public static <T extends View> T findView(View parent, String idName) {
        int viewId = ResourceLookup.getIdResource(parent.getContext(), idName);
        return parent.findViewById(viewId);
    }

    /**
     * Builds an eight-value corner array in x,y pairs: the first four entries hold the top radius
     * and the last four the bottom, so selectRadius(8, 0) gives {8,8,8,8,0,0,0,0}.
     */
    public static float[] selectRadius(int radiusTop, int radiusBottom) {
        float[] levels = new float[8];

        levels[0] = radiusTop;
        levels[1] = radiusTop;
        levels[2] = radiusTop;
        levels[3] = radiusTop;
        levels[4] = radiusBottom;
        levels[5] = radiusBottom;
        levels[6] = radiusBottom;
        levels[7] = radiusBottom;

        return levels;
    }

    /**
     * Only hides the soft keyboard for the window that holds the given view; no animation runs,
     * and any failure is printed and swallowed.
     */
    public static void animateView(View focusedView) {
        try {
            Context context = focusedView.getContext();
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(Context context, int resourceId) {
        Toast toast = Toast.makeText(context, resourceId, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Emptiness is checked before format, so null or "" shows the empty-address message and never
     * reaches isEmailFormat.
     */
    public static boolean checkInput(Context context, String emailContent) {
        if (TextUtils.isEmpty(emailContent)) {
            int resource = ResourceLookup.getStringResource(context, "quatetia_email_empty_error");
            showToast(context, resource);
            return false;
        }
        if (!isEmailFormat(emailContent)) {
            int resource = ResourceLookup.getStringResource(context, "quatetia_email_format_error");
            showToast(context, resource);
            return false;
        }
        return true;
    }

    public static boolean checkPassword(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            int resource = ResourceLookup.getStringResource(context, "quatetia_passwd_empty_error");
            showToast(context, resource);
            return false;
        }
        // Only length is enforced: "abc12" (5 characters) is rejected and "abc123" passes.
        if (password.length() < 6) {
            int resource = ResourceLookup.getStringResource(context, "quatetia_common_passwd_length_err");
            showToast(context, resource);
            return false;
        }
        return true;
    }

    public static boolean isEmailFormat(String email) {
        boolean valid = false;
        try {
            // Accepts any text before an @-domain whose labels are letters or digits with at most
            // one inner hyphen each, ending in a suffix of two or more letters. "a@my-site.org"
            // matches and "a@host" does not; a null email throws, is caught and yields false.
            Pattern pattern = Pattern.compile(".*@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
            Matcher matcher = pattern.matcher(email);
            return matcher.matches();
        } catch (Exception ignored) {
            // Do nothing
        }
        return valid;
    }

    public static void addViewTo(ViewGroup parentView, View child) {
        parentView.addView(child);
    }

    public static void clearViews(ViewGroup parentView){
        parentView.removeAllViews();
    }
}
