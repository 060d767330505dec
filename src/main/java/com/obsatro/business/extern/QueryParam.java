/*
 * Query parameter keys for extern requests. QueryBuilder sends each constant's name() verbatim as
 * the key, so renaming a constant changes the key that is sent.
 */
package com.obsatro.business.extern;

public enum QueryParam
{

    account,
    username,
    password,
    action,
    lang,
    apikey,
    useUTF8,
    useISO8601,
    separator,
    range_pattern,
    rangefrom_string,
    rangeto_string,
    columnfilter,
    modified_since,
    objectuid,
    driverno,
    ttbmobosver,
    ttbmobappver,
    outputformat,
    sessiontoken,
    serialno;

}
