/*
 * Gives each instance a string id taken from a class-wide counter at construction. The first
 * object created in the process gets "0", the next "1", and so on.
 */
package com.obsatro.business.commons.model;

public class IdentifiedObject implements Identifiable {
	private static int instanceCount;
	private String sequenceId;
	
	// <c-tor>-----------------------------------------------------------------
	
	public IdentifiedObject() {
		this.sequenceId = IdentifiedObject.instanceCount + "";
		IdentifiedObject.instanceCount++;
	}
	
	// <Identifiable-contract>------------------------------------------------
	
	/** {@inheritDoc} */
	@Override public final String getId() {
		return this.sequenceId;
	}
}
