/*
 * Copy-on-write list wrapper. Reads go to the list it was given until the first set, add or
 * remove. That first change copies the list into a new ArrayList, so the original is never
 * modified.
 */
package com.squareup.wire.a;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.RandomAccess;

final class c_2<T> extends AbstractList<T> implements Serializable, RandomAccess
{

    List<T> a;
    private final List<T> b;

    c_2(List<T> list)
    {
        b = list;
        a = list;
    }

    @Override
    public final T get(int i)
    {
        return a.get(i);
    }

    @Override
    public final int size()
    {
        return a.size();
    }

    @Override
    public final T set(int i, T t)
    {
        // When a is still the same object as b, no copy has been made yet.
        if (a == b)
        {
            a = new ArrayList<T>(b);
        }
        return a.set(i, t);
    }

    @Override
    public final void add(int i, T t)
    {
        if (a == b)
        {
            a = new ArrayList<T>(b);
        }
        a.add(i, t);
    }

    @Override
    public final T remove(int i)
    {
        if (a == b)
        {
            a = new ArrayList<T>(b);
        }
        return a.remove(i);
    }

}
