package com.elririo.bp4javadevs.protocols.robin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stellt Rueckverweise fuer die alles Protokolle der Robin-Familie zur Abgrenzung bereit.<br>
 * <br>
 * Es handelt sich lediglich um eine Klasse, in der hier Rueckverweise auf alle Protokolle der Robin-Familie
 * zusammengefasst werden sollen. Eine Instanz dieser Klasse richtet keinen Nutzen aus.
 */
public abstract class
BacklinksFamilyRobin
{
  /**
   * Inkapsuliert alle Feature-Annotationen fuer die Einzel-Protokoll-Bloecke der Robin-Familie, damit
   * Klassen nicht mit den Annotationen uebersaeht werden.
   */
  public interface
  FeatureRegistries
  {
    /**
     * SOURCE retention: the compiler drops these markers, so they are never visible through
     * reflection at runtime. They only tag types in the source.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface IMPL_SMARTPHONE
    {
    }

    
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE)
    public @interface IMPL_MSG
    {
    }
  }
  
  
  /// Kein Instanziierung der Art notwendig.
  private
  BacklinksFamilyRobin()
  {}

}
