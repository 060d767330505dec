/*
 * Rounds an int up to a multiple, e.g. roundUp(10, 4) is 12.
 */
package com.elririo.bp4javadevs;

public class MathUtil
{
    public static int roundUp(final int value, final int multiple)
    {
        return (value + multiple - 1) / multiple * multiple;
    }
}
