/*
 * Holds a start and end year as two public ints.
 */
package com.obsatro.concord.net.data;

public class CarDataBaseYear {

    public int from;
    public int to;
}
