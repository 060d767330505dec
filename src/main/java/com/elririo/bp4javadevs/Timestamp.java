package com.elririo.bp4javadevs;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Einfache {@link Date}-Subklasse, um sicherzustellen, dass die Zeitangabe in der Nachricht als UTC interpretiert wird.
 * Kann im {@link ProtocolBlock}-Code bei allen Zeitangaben verwendet werden, bei denen die Timezone nicht wild 
 * angegeben wird sondern immer UTC gelten soll.
 */
public class
Timestamp extends Date implements Serializable
{
  private static final long  serialVersionUID          = 1L;
  
  /**
   * Used both when building from fields and in toString, so field values are read and printed as
   * UTC whatever the default zone is.
   */
  private static TimeZone UTC            = TimeZone.getTimeZone("UTC");
  
  
  /**
   * Creates a Timestamp with the current time.
   */
  public
  Timestamp()
  {
  }
  
  
  /**
   * Creates a Timestamp from the given params.
   * 
   * @param   year          The year.
   * @param   month         1 .. 12
   * @param   day           
   * @param   hour
   * @param   minute
   * @param   second
   * @param   milliseconds
   * 
   * @throws IllegalArgumentException   If any of the given params is out of range.
   */
  public
  Timestamp(
    final int   year,
    final int   month,
    final int   day,
    final int   hour,
    final int   minute,
    final int   second,
    final int   milliseconds
  )
    throws IllegalArgumentException
  {
    // The zone is switched to UTC before any field is set, so the given fields name a UTC time.
    // Non-lenient mode makes an out-of-range field, e.g. month 13 or day 31 in April, throw
    // IllegalArgumentException once getTime() computes the time.
    final Calendar c = Calendar.getInstance();
    c.setTimeZone(UTC);
    c.setLenient(false);
    // Calendar months are zero-based, so month 3 (March) becomes 2.
    c.set(year, month - 1, day, hour, minute, second);
    // set() above leaves the current time's milliseconds from getInstance() in place, so they must
    // be overwritten here.
    c.set(Calendar.MILLISECOND, milliseconds);
    setTime(c.getTime().getTime());
  }  // Timestamp()
  
  
  /**
   * Erzeugt ein Timestamp von Mitternacht 1.1.1970UTC unter Angabe der verstrichenen Zeitspanne seit dann.
   * 
   * @param milliseconds    Die seit 1.1.1970 verstrichene Zeit in Millisekunden.
   * 
   * @throws IllegalArgumentException   If given value is out of range.
   */
  public
  Timestamp(final long milliseconds) throws IllegalArgumentException
  {
    final Calendar c = Calendar.getInstance();
    c.setTimeZone(UTC);
    c.setLenient(false);
    c.setTimeInMillis(milliseconds);
    setTime(c.getTime().getTime());
  } 
  
  
  /**
   * Extrahiert die Millisekunden aus dem Zeitstempel.
   * 
   * @return    Die Millisekunden-Angabe [0..999] des Zeitstempels.
   */
  public int
  getMillisecond()
  {
    final Calendar c = Calendar.getInstance();
    // Uses a default-zone calendar. Pre-epoch values still yield 0..999, e.g. a getTime() of -1
    // gives 999.
    c.setTime(this);
    return c.get(Calendar.MILLISECOND);
  }
  
  
  // **********************************************************************************************
  // Overrides for Object
  // **********************************************************************************************
  
  @Override
  public String
  toString()
  {
    // Milliseconds are not printed, so unequal Timestamps can look alike. A time of 0 prints as
    // 01.01.1970 00:00:00.
    final SimpleDateFormat d = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    d.setTimeZone(UTC);
    return d.format(this);
  }
  
  
  @Override
  public int
  hashCode()
  {
    final int prime = 31;
    int result = 1;
    // Folds the 64-bit time into an int, so equal times give equal hashes, as equals requires.
    result = prime * result + (int) (getTime() ^ (getTime() >>> 32));
    return result;
  }


  @Override
  public boolean
  equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Exact class match: a plain Date or a subclass with the same time never equals a Timestamp.
    if (getClass() != obj.getClass())
      return false;
    
    final Timestamp other = (Timestamp) obj;
    return (getTime() == other.getTime());
  }
}  // class Timestamp
