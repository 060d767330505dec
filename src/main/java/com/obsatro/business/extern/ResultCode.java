/*
 * Categories for the numeric result codes the extern service returns in a code line; fromCode
 * translates a code string into one of them.
 */
package com.obsatro.business.extern;

public enum ResultCode
{
    /**
     * Fallback for any code that fromCode does not recognise.
     */
    GENERAL,
    /**
     * Returned for '63'; EntityListRequest treats it as an empty list rather than an error.
     */
    EMPTY_RESULT,
    ACCESS_DENIED,
    ACTION_NOT_SUPPORTED,
    FPS_FLOOD_STATE,
    /**
     * Several distinct codes collapse into this one category, so callers cannot tell them apart.
     */
    LOGIN_FAILED,
    NOT_SUPPORTED,
    D2V_ASGNMNT_DRIVER_ASSIGNED_NON_MANUALLY,
    D2V_OTHER_DRIVER_NON_MANUALLY_ASSIGNED,
    D2V_DRIVER_NOT_ASSIGNED_TO_VEHICLE,
    D2V_DETACH_NOT_POSSIBLE_FOR_NON_MANUALLY_ASSIGNED_DRIVER,
    D2V_DRIVER_HAS_NO_VEHICLE,
    REPORTING_EMAIL_INVALID,
    REPORTING_MAX_DATA_EXCEEDED,
    REPORTING_REPORT_CONFIG_INVALID,
    /**
     * Returned for '1144'; SessionExecutor reacts to it by opening a new session and retrying
     * once.
     */
    SESSION_EXPIRED,
    SESSION_CREATION_DENIED,
    REGISTERED_USER_NOT_VERIFIED;

    /**
     * Compares exact strings, so callers must trim first, as EntityListRequest does. For example,
     * '1130' yields LOGIN_FAILED, '9175' yields REPORTING_REPORT_CONFIG_INVALID, and a code not
     * listed, such as '9999', yields GENERAL. A null argument throws NullPointerException because
     * equals is called on it.
     */
    public static final ResultCode fromCode(String resultCode)
    {
        if (resultCode.equals("63"))
        {
            return EMPTY_RESULT;
        }
        if (resultCode.equals("1101") || resultCode.equals("1105")|| resultCode.equals("1106")|| resultCode.equals("1112")|| resultCode.equals("1130")|| resultCode.equals("1132")|| resultCode.equals("1140")|| resultCode.equals("4107")|| resultCode.equals("1143"))
        {
            return LOGIN_FAILED;
        }
        if (resultCode.equals("1156"))
        {
            return REGISTERED_USER_NOT_VERIFIED;
        }
        if (resultCode.equals("8011"))
        {
            return FPS_FLOOD_STATE;
        }
        if (resultCode.equals("45"))
        {
            return ACCESS_DENIED;
        }
        if (resultCode.equals("2603"))
        {
            return NOT_SUPPORTED;
        }
        if (resultCode.equals("9050"))
        {
            return D2V_ASGNMNT_DRIVER_ASSIGNED_NON_MANUALLY;
        }
        if (resultCode.equals("9052"))
        {
            return D2V_DRIVER_NOT_ASSIGNED_TO_VEHICLE;
        }
        if (resultCode.equals("9051"))
        {
            return D2V_OTHER_DRIVER_NON_MANUALLY_ASSIGNED;
        }
        if (resultCode.equals("9053"))
        {
            return D2V_DETACH_NOT_POSSIBLE_FOR_NON_MANUALLY_ASSIGNED_DRIVER;
        }
        if (resultCode.equals("9059"))
        {
            return D2V_DRIVER_HAS_NO_VEHICLE;
        }
        if (resultCode.equals("9170"))
        {
            return REPORTING_EMAIL_INVALID;
        }
        if (resultCode.equals("9171"))
        {
            return REPORTING_MAX_DATA_EXCEEDED;
        }
        if ((resultCode.equals("9173") || resultCode.equals("9174") ||
                resultCode.equals("9175") || resultCode.equals("9176")
                || resultCode.equals("9177")))
        {
            return REPORTING_REPORT_CONFIG_INVALID;
        }
        if (resultCode.equals("1144"))
        {
            return SESSION_EXPIRED;
        }
        if (resultCode.equals("55"))
        {
            return ACTION_NOT_SUPPORTED;
        }
        if (resultCode.equals("21009") || resultCode.equals("1151") ||
                resultCode.equals("1152"))
        {
            return SESSION_CREATION_DENIED;
        }
        return GENERAL;
    }

}
