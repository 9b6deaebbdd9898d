package org.dalreza.common.log;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.dalreza.server.configuration.REFServerConfiguration;

/**
 * Static helpers around log4j. info and debug also print to stdout when writeOnConsole is set; it
 * is read once at class load.
 */
public class RTTFLogManager
{

  /*
   * the system property ref.logmanager set on command line to -Dref.logmanager=on_console
   * gives output on console as well
   */
  static boolean writeOnConsole = System.getProperty("ref.logmanager") != null && System.getProperty("ref.logmanager").equals("on_console") ;
  private static boolean configured = false;
  private static Logger systemLogger = null;

  public RTTFLogManager()
  {
  }

  /**
   * Initialization of the logger infrastructure for the REFServer
   * @throws SecurityException
   * @throws IOException
   * @param configFile path of the log4j configuration; the WEB-INF default is used when missing
   */
  public static void initLogManager(String configFile) throws SecurityException, IOException
  {
    String cfgPath = null;
    // A given path is used only if that file exists; otherwise the WEB-INF default is used without
    // checking that it exists.
    if(configFile != null)
    {
      File cfgFile = new File(configFile);
      if(cfgFile.exists())
      {
        cfgPath = configFile;
      }
    }
    if(cfgPath == null)
    {
      cfgPath = REFServerConfiguration.getInstance().getWebInfPath() + "/ref.log4j";
    }
    // The concatenation above always yields a string, so cfgPath is never null here and configure
    // always runs.
    setConfigured(cfgPath != null);
    if(isConfigured())
    {
      PropertyConfigurator.configure(cfgPath);
    }

    // Until this runs, getSystemLogger returns null.
    systemLogger = Logger.getLogger(RTTFLogManager.class.getName());
  }


  /**
   * Returns the log4j logger with the given name, or null if it could not be obtained.
   */
  public static synchronized Logger getLogInstance(String loggerName)
  {
    // Stays null if getLogger throws, so callers must accept a null logger.
    Logger logger = null;
    try
    {
      logger = Logger.getLogger(loggerName);
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
    return logger;
  }

  /**
   * Currently does nothing.
   *
   * @param logger
   */
  public static void cleanLogger(Logger logger)
  {
  }

  /**
   * Null info is ignored. A null logger still allows the console echo. Locking the class
   * serializes all info and debug calls.
   */
  public synchronized static void info(Logger logger, Object info)
  {
    if(info == null)
    {
      return;
    }
    if(logger != null)
    {
      logger.info(info.toString());
    }
    if(writeOnConsole)
    {
      System.out.println(info.toString());
    }
  }

  public synchronized static void debug(Logger logger, Object debug)
  {
    if(debug == null)
    {
      return;
    }
    if(logger != null)
    {
      // log4j may filter out debug by level, but the console echo below prints regardless of
      // level.
      logger.debug(debug.toString());
    }
    if(writeOnConsole)
    {
      System.out.println(debug.toString());
    }
  }

  public static void setConfigured(boolean configured)
  {
    RTTFLogManager.configured = configured;
  }

  public static boolean isConfigured()
  {
    return configured;
  }

  public synchronized static Logger getSystemLogger()
  {
    return systemLogger;
  }

}
