/*
 * Holds one manufacturer name as a single public field.
 */
package com.obsatro.concord.net.data;

@SuppressWarnings("unused")
public class CarDataBaseManufacturer {
    public String manufacturer;
}
