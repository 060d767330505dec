package com.obsatro.business.commons.storage;

import android.util.Log;

import com.obsatro.business.commons.model.Identifiable;

import java.util.ArrayList;
import java.util.List;

public class EnumUtils {

    private static final String TAG = "com.obsatro.business.commons.f.d";

    /**
     * Converts an array of names (usually from the database columns), to enum
     * values.
     * 
     * @param enumClass
     *            the enum class
     * @param names
     *            the names
     * @param <T>
     *            the enum type
     * @return a list of the matching enum values
     */
    public static <T extends Enum<T>> List<Enum<?>> toEnumList(final Class<T> enumClass, final String[] names) {
        final List<Enum<?>> enumList = new ArrayList<Enum<?>>(names.length);
        for (final String name : names) {
            try {
                enumList.add(Enum.valueOf(enumClass, name));
            } catch (final Exception e) {
                // A name with no matching constant becomes NameNotInEnum instead of being dropped,
                // so the list keeps the length and order of names.
                enumList.add(FallbackEnum.NameNotInEnum);
                Log.w(TAG, "column name " + name + " cannot be found in enum, skipping...", e);
            }
        }
        return enumList;
    }

    private enum FallbackEnum {
        NameNotInEnum
    }

    /**
     * Find enum by name. If not found return fallback value.
     * 
     * @param name
     *            the enum's name
     * @param fallback
     *            value to return when there is no enum equal to given name
     * @param <T>
     *            the enum type
     * @return enum value or fallback.
     */
    public static <T extends Enum<T> & Identifiable> T findEnumByName(final String name, final T fallback) {
        T result = null;
        // The constants come from the fallback's declaring class, so fallback must not be null.
        @SuppressWarnings("unchecked")
        final T[] enumValues = (T[]) fallback.getDeclaringClass().getEnumConstants();
        // A null or blank name returns fallback without searching; matching compares against
        // getId(), not the constant's name().
        if (StringUtils.isNotBlank(name)) {
            for (final T t : enumValues) {
                if (name.equals(t.getId())) {
                    result = t;
                    break;
                }
            }
        }
        return result == null ? fallback : result;
    }
}
