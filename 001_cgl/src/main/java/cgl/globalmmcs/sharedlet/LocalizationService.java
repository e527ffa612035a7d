/*
 * Abstract localization service reached through one static, process-wide current instance. A
 * caller installs an implementation with setCurrentService and later fetches it with
 * getCurrentService; until then the getter returns null. Implementations look up resource strings
 * by key, format names, dates and numbers under a key, and parse text back into dates and numbers.
 * They also follow the init, suspend, resume and shutdown lifecycle from SharedletService.
 */
package cgl.globalmmcs.sharedlet;

import java.text.ParseException;
import java.util.Date;

public abstract class LocalizationService implements SharedletService
{
  /**
   * Plain static field with no synchronization; the last setCurrentService call wins.
   */
  protected static LocalizationService s_currentService;

  public static LocalizationService getCurrentService ()
  {
    return s_currentService;
  }

  public static void setCurrentService (LocalizationService service)
  {
    s_currentService = service;
  }

  public abstract void init() throws Exception;
  public abstract String getResourceValue (String key, String defVal);
  public abstract boolean isResourceValid (String key);

  public abstract String formatName (String key, String firstName, String lastName);
  public abstract String formatValue(String key, Date value) throws IllegalArgumentException;
  public abstract String formatValue(String key, double value) throws IllegalArgumentException;
  public abstract String formatValue(String key, long value) throws IllegalArgumentException;
  public abstract String formatValue(String key, String value) throws IllegalArgumentException;

  public abstract Date parseAsDateOnly(String value) throws ParseException;
  public abstract Date parseAsTimeOnly(String value) throws ParseException;

  public abstract Date parseToDate(String value, boolean getTime, boolean getDate) throws ParseException;
  public abstract double parseToDouble(String value) throws ParseException;
  public abstract int    parseToInt(String value) throws ParseException;
  public abstract float  parseToFloat(String value) throws ParseException;
  public abstract long   parseToLong(String value) throws ParseException;


  public abstract void resume();
  public abstract void shutdown();
  public abstract void suspend();
}
