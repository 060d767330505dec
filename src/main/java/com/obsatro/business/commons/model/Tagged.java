/*
 * Marker interface with no methods; implementing it only adds the type.
 */
package com.obsatro.business.commons.model;

public interface Tagged {
}
