package com.obsatro.concord.prefs;

/** State indication of the calibration process */
public enum CalibrationState {
    IS_CALIBRATING,
    CALIBRATION_DONE
}
