package com.elririo.bp4javadevs;

/**
 * An attribute value that is present but may be null (absent attributes are a Java null reference).
 */
public class Nullable<T>
{
    private final T value;

    public Nullable(final T value)
    {
        this.value = value;
    }

    public static <T> Nullable<T> create()
    {
        return new Nullable<T>(null);
    }

    public static <T> Nullable<T> create(final T value)
    {
        return new Nullable<T>(value);
    }

    public T getValue()
    {
        return value;
    }

    public boolean isNull()
    {
        return value == null;
    }
}
