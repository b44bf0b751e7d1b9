package br.com.qx3.sunset.model.programming;

import android.text.TextUtils;

import br.com.qx3.sunset.model.plenary.Plenary;

import java.util.ArrayList;
import java.util.List;

/**
 * Where clause and values for a programming query: the field, then the day when one is selected,
 * then has_question when only items with questions are wanted. Plenaries are filtered in memory by
 * the callers.
 */
public class ProgrammingFilter {

    public String fields;
    public String[] qr;

    public ProgrammingFilter(String fieldName, String value, List<Plenary> plenaries, String daySelected, boolean onlyWithQuestions) {
        List<String> values = new ArrayList<>();
        fields = fieldName + " = ?";
        values.add(value);
        if (!TextUtils.isEmpty(daySelected)) {
            fields += " and day = ?";
            values.add(daySelected);
        }
        if (onlyWithQuestions) {
            fields += " and has_question = ?";
            values.add(String.valueOf(1));
        }
        qr = values.toArray(new String[values.size()]);
    }
}
