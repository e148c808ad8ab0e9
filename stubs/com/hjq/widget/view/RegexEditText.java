// Stand-in for the hjq widget library's RegexEditText, which no registry serves: an EditText that
// only lets through edits whose resulting text matches the regex set by setInputRegex.
package com.hjq.widget.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.Arrays;
import java.util.regex.Pattern;

public class RegexEditText extends AppCompatEditText implements InputFilter {
    private Pattern inputRegex;

    public RegexEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInputRegex(String regex) {
        inputRegex = Pattern.compile(regex);
        InputFilter[] filters = getFilters();
        if (!Arrays.asList(filters).contains(this)) {
            filters = Arrays.copyOf(filters, filters.length + 1);
            filters[filters.length - 1] = this;
            setFilters(filters);
        }
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String target = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // null keeps the edit, "" drops what was typed
        return inputRegex.matcher(target).matches() ? null : "";
    }
}
