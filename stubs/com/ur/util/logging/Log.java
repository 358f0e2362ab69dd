package com.ur.util.logging;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stand-in for the host application's Log, handing on to log4j.
 */
public class Log
{
    private static final Logger LOGGER = LogManager.getLogger(Log.class);

    public static void info(String message)
    {
        LOGGER.info(message);
    }

    public static void warning(String message)
    {
        LOGGER.warn(message);
    }

    public static void warning(String message, Throwable throwable)
    {
        LOGGER.warn(message, throwable);
    }

    public static void error(String message, Throwable throwable)
    {
        LOGGER.error(message, throwable);
    }
}
