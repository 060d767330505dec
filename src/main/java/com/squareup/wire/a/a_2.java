/*
 * Read-only list backed by a private ArrayList copy made at construction. Later changes to the
 * source list are not seen, and set, add and remove throw UnsupportedOperationException from
 * AbstractList.
 */
package com.squareup.wire.a;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.RandomAccess;

final class a_2<T> extends AbstractList<T> implements Serializable, RandomAccess
{

    private final ArrayList<T> a;

    a_2(List<T> list)
    {
        a = new ArrayList<T>(list);
    }

    @Override
    public final int size()
    {
        return a.size();
    }

    @Override
    public final T get(int i)
    {
        return a.get(i);
    }

    @Override
    public final Object[] toArray()
    {
        return a.toArray();
    }

}
