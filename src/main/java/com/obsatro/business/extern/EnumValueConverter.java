/*
 * Feeds one CSV row's values to an EntityReader. Each field enum's column is found by its position
 * in the header-derived enum list, and null is returned for an absent column, an empty cell or a
 * blank integer.
 */
package com.obsatro.business.extern;

import com.obsatro.business.commons.storage.StringUtils;
import com.obsatro.business.commons.util.ValueSource;

import java.util.List;

public final class EnumValueConverter extends ValueSource
{

    private final List<? extends Enum<?>> enumValues;
    /**
     * EntityListRequest sets this before each read; it must be non-null whenever a getter finds
     * the column.
     */
    String[] row;

    public EnumValueConverter(List<? extends Enum<?>> enumValues)
    {
        this.enumValues = enumValues;
    }

    @Override
    public final String getString(Enum<?> enumType)
    {
        int i = enumValues.indexOf(enumType);
        String s;
        if (i == -1)
        {
            s = null;
        }
        else
        {
            s = row[i];
        }
        // An empty cell is reported as null, the same as a missing column.
        if (!StringUtils.isNotEmpty(s))
        {
            return null;
        }
        return s;
    }

    @Override
    public final Integer getInteger(Enum<?> enumType)
    {
        String s = getString(enumType);
        if (StringUtils.isNotBlank(s))
        {
            // Non-numeric text throws NumberFormatException from Integer.valueOf.
            return Integer.valueOf(s);
        }
        return null;
    }
}
