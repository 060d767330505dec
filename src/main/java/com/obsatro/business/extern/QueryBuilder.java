/*
 * Accumulates query parameters for an extern URL on an Android Uri.Builder, keyed by enum constant
 * names. The builder field must be assigned before any parameter is added, and null values are
 * skipped without error.
 */
package com.obsatro.business.extern;

import android.net.Uri;
import android.text.format.Time;

public final class QueryBuilder
{

    final ExternAction action;
    Uri.Builder builder;

    QueryBuilder(ExternAction action)
    {
        this.action = action;
    }

    public final QueryBuilder addParam(Enum<?> param, String value)
    {
        return putParam(param.name(), value);
    }

    public final QueryBuilder addParam(Enum<?> param, Integer value)
    {
        return putParam(param.name(), value);
    }

    public final QueryBuilder addTimestampParam(Enum<?> param,
            long timestampToFormat)
    {
        String name = param.name();

        // Formats the millisecond timestamp as an RFC 3339 date-time string in UTC.
        Time time = new Time("UTC");
        time.set(timestampToFormat);
        return putParam(name, time.format3339(false));
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    final QueryBuilder addEnumFilter(Enum[] values)
    {
        if (values != null && values.length > 0)
        {

            // Each name is prefixed with a comma and the leading comma is then dropped, so [A, B]
            // becomes ',A,B' and then 'A,B'. A null or empty array adds nothing.
            StringBuilder enumsParam = new StringBuilder();
            for (Enum er : values)
            {
                enumsParam.append(",");
                enumsParam.append(er.name());
            }
            addParam(QueryParam.columnfilter, enumsParam.substring(1));
        }
        return this;
    }

    private QueryBuilder putParam(String key, Object value)
    {
        if (value != null)
        {
            builder.appendQueryParameter(key, value.toString());
        }
        return this;
    }
}
