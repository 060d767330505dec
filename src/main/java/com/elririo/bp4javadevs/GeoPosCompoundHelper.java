package com.elririo.bp4javadevs;

import com.elririo.bp4javadevs.exception.AttributeAccessException;

public class GeoPosCompoundHelper
{
    /**
     * Ids 1 and 2 match those written by encode().
     */
    public static GeoPos decode(CompoundAttribute c)
            throws AttributeAccessException
    {
        return decode(c, 1, 2);
    }

    /**
     * Decode GeoPos from compound with providing attribute ids.
     * 
     * @param c
     *            Compound to decode
     * @param aLatId
     *            Compound attribute ID for latitude
     * @param aLonId
     *            Compound attribute ID for longitude
     * @return Decoded GeoPos
     * @throws AttributeAccessException
     */
    public static GeoPos decode(CompoundAttribute c, int aLatId, int aLonId)
            throws AttributeAccessException
    {
        Integer intLat = c.getIntegerOptional(aLatId);

        // If no Integer is found, a Long is read and cut to its low 32 bits. The parser produces
        // Long for magnitudes beyond int range.
        int lat = intLat != null ? intLat : c.getLongRequired(aLatId)
                .intValue();
        Integer intLon = c.getIntegerOptional(aLonId);

        int lon = intLon != null ? intLon : c.getLongRequired(aLonId)
                .intValue();

        return new GeoPos(lat, lon);
    }

    public static CompoundAttribute encode(GeoPos geo)
    {
        CompoundAttribute c = new CompoundAttribute();
        c.putInteger(1, geo.getLatitude());
        c.putInteger(2, geo.getLongitude());
        return c;
    }
}
