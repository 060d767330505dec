/*
 * Holds a position as latitude and longitude in millionths of a degree, with Integer.MAX_VALUE
 * marking an unset axis, which isValid rejects. The from methods overwrite both axes from
 * degree-minute values or from degree, minute and second parts, and return this for chaining. The
 * GMS getters and toString convert back to degrees, minutes, seconds and a tenth-of-second digit
 * with a hemisphere letter. equals and hashCode compare only the two stored integers.
 */
package com.elririo.bp4javadevs;

import java.io.Serializable;

public class GeoPos implements Serializable
{

    private static final long serialVersionUID = 1L;
    /**
     * Both axes are stored in millionths of a degree; the MAX_VALUE default lies outside the
     * ranges isValid accepts.
     */
    private int latitude = Integer.MAX_VALUE;
    private int longitude = Integer.MAX_VALUE;

    public GeoPos()
    {

    }

    public GeoPos(int aLatitude, int aLongitude)
    {
        this.latitude = aLatitude;
        this.longitude = aLongitude;
    }

    public GeoPos(Integer aLatitude, Integer aLongitude)
    {
        // A null argument keeps that axis at the unset default.
        if (aLatitude != null)
        {
            this.latitude = aLatitude;
        }
        if (aLongitude != null)
        {
            this.longitude = aLongitude;
        }
    }

    public GeoPos fromGPS(double aLatitude, double aLongitude)
    {
        // Input is degrees times 100 plus minutes. For example 4807.038 gives 48 + 7.038 / 60 =
        // 48.1173 degrees, stored as 48117300.
        latitude = (int) Math
                .round((((int) (aLatitude / 100)) + (aLatitude % 100 / 60)) * 1000000);
        longitude = (int) Math
                .round((((int) (aLongitude / 100)) + (aLongitude % 100 / 60)) * 1000000);
        return this;
    }

    public GeoPos fromGMS(int aLatitudeDegrees, int aLatitudeMinutes,
            int aLatitudeSeconds, int aLatitudeCent, int aLongitudeDegrees,
            int aLongitudeMinutes, int aLongitudeSeconds, int aLongitudeCent)
    {
        // Each term is truncated by integer division separately. For example 7 minutes adds
        // 7000000 / 60 = 116666 and 30 seconds adds 8333.
        int lat = aLatitudeDegrees * 1000000;
        lat += aLatitudeMinutes * 1000000 / 60;
        lat += aLatitudeSeconds * 1000000 / 60 / 60;
        // The last part is in thousandths of a second: 1000 per second divided by 3600 seconds per
        // degree.
        lat += aLatitudeCent * 1000 / 60 / 60;
        latitude = lat;

        int lon = aLongitudeDegrees * 1000000;
        lon += aLongitudeMinutes * 1000000 / 60;
        lon += aLongitudeSeconds * 1000000 / 60 / 60;
        lon += aLongitudeCent * 1000 / 60 / 60;
        longitude = lon;

        return this;
    }

    public GeoPos fromGMS(float aLatitude, float aLongitude)
    {
        // Unpacks a DDDMMSS.sss float from its absolute value. For example 480730.5 gives 48
        // degrees, 7 minutes, 30 seconds and 500 thousandths; the sign is applied afterwards.
        this.fromGMS((int) Math.abs(aLatitude) / 10000,
                (int) Math.abs(aLatitude) / 100 % 100,
                (int) Math.abs(aLatitude) % 100,
                (int) Math.abs(aLatitude * 1000) % 1000,
                (int) Math.abs(aLongitude) / 10000,
                (int) Math.abs(aLongitude) / 100 % 100,
                (int) Math.abs(aLongitude) % 100,
                (int) Math.abs(aLongitude * 1000) % 1000);
        if (aLatitude < 0)
        {
            this.latitude = -this.latitude;
        }
        if (aLongitude < 0)
        {
            this.longitude = -this.longitude;
        }
        return this;
    }

    public String getLatitudeAsGMS()
    {
        int lat = latitude < 0 ? -latitude : latitude;
        int deg = lat / 1000000;
        // Total hundredths of an arc second, rounded. For example 48117300 gives 17322228, so cent
        // is 28 and sec is 173222.
        long min = Math.round((((double) lat) / 1000000) * 60 * 60 * 100);
        int cent = (int) min % 100;
        long sec = min / 100;
        // Degrees are recomputed from the rounded seconds so a rounding carry reaches the degree
        // field. For the example above this gives 48 degrees, 7 minutes and 2 seconds.
        deg = (int) (sec / 3600);
        min = sec / 60 % 60;
        sec = sec % 60;

        StringBuffer sb = new StringBuffer();
        sb.append(StringUtil.formatInt(deg, 2, null));
        sb.append(StringUtil.formatInt((int) min, 2, null));
        sb.append(StringUtil.formatInt((int) sec, 2, null));
        // Only the tenths digit of the seconds fraction is emitted, so the example yields
        // "4807022N".
        sb.append(cent / 10);
        sb.append(latitude < 0 ? "S" : "N");
        return sb.toString();
    }

    public String getLongitudeAsGMS()
    {
        int lon = longitude < 0 ? -longitude : longitude;
        int deg = lon / 1000000;
        long min = Math.round((((double) lon) / 1000000) * 60 * 60 * 100);
        int cent = (int) min % 100;
        long sec = min / 100;
        deg = (int) (sec / 3600);
        min = sec / 60 % 60;
        sec = sec % 60;

        StringBuffer sb = new StringBuffer();
        // Longitude uses three degree digits where latitude uses two.
        sb.append(StringUtil.formatInt(deg, 3, null));
        sb.append(StringUtil.formatInt((int) min, 2, null));
        sb.append(StringUtil.formatInt((int) sec, 2, null));
        sb.append(cent / 10);
        sb.append(longitude < 0 ? "W" : "E");
        return sb.toString();
    }

    public int getLatitude()
    {
        return latitude;
    }

    public void setLatitude(int aLatitude)
    {
        this.latitude = aLatitude;
    }

    public int getLongitude()
    {
        return longitude;
    }

    public void setLongitude(int aLongitude)
    {
        this.longitude = aLongitude;
    }

    public boolean isValid()
    {
        // The bounds are ±90 and ±180 degrees in millionths.
        return latitude >= -90000000 && latitude <= 90000000
                && longitude >= -180000000 && longitude <= 180000000;
    }

    @Override
    public String toString()
    {
        StringBuffer s = new StringBuffer();

        // latitude
        {
            int lat = latitude < 0 ? -latitude : latitude;
            int deg = lat / 1000000;
            // Same rounding as the GMS getters, but the degree value here comes straight from the
            // stored integer.
            long min = Math.round((((double) lat) / 1000000) * 60 * 60 * 100);
            int cent = (int) min % 100;
            long sec = min / 100;
            min = sec / 60 % 60;
            sec = sec % 60;

            s.append(deg).append('\u00b0');
            s.append(StringUtil.formatInt((int) min, 2, null)).append('\'');
            s.append(StringUtil.formatInt((int) sec, 2, null)).append('.');
            s.append(cent / 10);
            // The trailing space separates the latitude part from the longitude part, for example
            // "48°07'02.2N 11°...E".
            s.append(latitude < 0 ? "S " : "N ");
        }

        // longitude
        {
            int lon = longitude < 0 ? -longitude : longitude;
            int deg = lon / 1000000;
            long min = Math.round((((double) lon) / 1000000) * 60 * 60 * 100);
            int cent = (int) min % 100;
            long sec = min / 100;
            min = sec / 60 % 60;
            sec = sec % 60;

            s.append(deg).append('\u00b0');
            s.append(StringUtil.formatInt((int) min, 2, null)).append('\'');
            s.append(StringUtil.formatInt((int) sec, 2, null)).append('.');
            s.append(cent / 10);
            s.append(longitude < 0 ? "W" : "E");
        }

        return s.toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + latitude;
        result = prime * result + longitude;
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        GeoPos other = (GeoPos) obj;
        if (latitude != other.latitude)
        {
            return false;
        }
        if (longitude != other.longitude)
        {
            return false;
        }
        return true;
    }

    /**
     * add +- 1 degree to latitude depending on the hemisphere
     */
    public void increaseLatitudeOneDegree()
    {
        // Moves one degree away from the equator, or the prime meridian for longitude; there is no
        // clamp, so isValid can become false.
        if (latitude >= 0)
        {
            latitude += 1000000;
        }
        else
        {
            latitude -= 1000000;
        }
    }

    /**
     * add +- 1 degree to longitude depending on the hemisphere
     */
    public void increaseLongitudeOneDegree()
    {
        if (longitude >= 0)
        {
            longitude += 1000000;
        }
        else
        {
            longitude -= 1000000;
        }
    }
}
