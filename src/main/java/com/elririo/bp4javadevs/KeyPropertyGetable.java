/*
 * Declares a getter that extracts a property of type V from an E.
 */
package com.elririo.bp4javadevs;

public interface KeyPropertyGetable<V, E>
{
    public V getKeyProperty(E o);
}
