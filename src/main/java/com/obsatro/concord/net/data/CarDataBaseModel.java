/*
 * Holds one model name as a single public field.
 */
package com.obsatro.concord.net.data;

@SuppressWarnings("unused")
public class CarDataBaseModel {
    public String model;
}
