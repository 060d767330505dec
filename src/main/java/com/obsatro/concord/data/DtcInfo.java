/*
 * Immutable pair of a trouble code and its description, identified by the code.
 */
package com.obsatro.concord.data;

import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.model.Tagged;

/**
 * Information about a Diagnostic Trouble Code (DTC).
 */
public final class DtcInfo implements Identifiable {

    public enum DtcAttribute implements Tagged {
        dtc,
        description
    }

    public final String code;
    public final String description;

    /**
     * When no description is known, the code also serves as the description text.
     */
    public DtcInfo(String code) {
        this(code, code);
    }

    public DtcInfo(String code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public final String getId() {
        return code;
    }
}
