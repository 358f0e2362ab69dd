/*
 * Finds the rolling file appender behind this class's logger and flushes it, so its file on disk
 * holds all log output so far; yields null when the logger has no such appender.
 */
package com.ur.polyscope.flightrecorder.internal.flightrecorderprobe.sw5;

import com.ur.util.ArrayUtils;

import java.util.List;

import javax.inject.Provider;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.RollingFileAppender;

public class RollingFileAppenderProvider implements Provider<RollingFileAppender>
{
    private static final Logger LOGGER = (Logger) LogManager.getLogger(RollingFileAppenderProvider.class);

    @Override
    public RollingFileAppender get()
    {
        List<RollingFileAppender> appenders = ArrayUtils.filter(LOGGER.getAppenders().values().toArray(), RollingFileAppender.class);
        if (appenders.isEmpty())
        {
            return null;
        }

        LOGGER.info("Force flush of log"); // Flush so all buffered log output is on disk before the file is copied

        // With several rolling appenders, only the first one found is flushed and returned.
        RollingFileAppender result = appenders.get(0);
        result.getManager().flush();
        return result;
    }
}
