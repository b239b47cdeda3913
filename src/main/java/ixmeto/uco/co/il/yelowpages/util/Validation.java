package ixmeto.uco.co.il.yelowpages.util;

import android.widget.EditText;

import ixmeto.uco.co.il.yelowpages.R;

/**
 * Form checks that mark the field itself with an error.
 */
public class Validation {

    /**
     * True when the field holds text other than spaces; otherwise the field shows the required
     * error and the answer is false.
     */
    public static boolean hasText(EditText editText) {
        String text = editText.getText().toString().trim();
        // Clears an earlier error first, so a field filled in since loses its mark.
        editText.setError(null);
        // Spaces-only input counts as empty: three spaces trim to length 0.
        if (text.length() == 0) {
            editText.setError(editText.getContext().getString(R.string.validation_required_text));
            return false;
        }
        return true;
    }
}
