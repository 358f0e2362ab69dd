/*
 * Gathers controller-side files for every kind of flight report: the contents of the user's
 * .urcontrol directory minus the hardware calibration files, the controller log, and any metrics
 * files found on disk. On SW6 the controller log is the journal output of the urcontrol service,
 * captured by a shell command at write time; on other platforms it is the current daemon log file
 * plus the newest rotated one. Attachments are built through the injected factory and gathered in
 * a new AttachmentCollector per call, and write, start and stop do nothing.
 */
package com.ur.polyscope.flightrecorder.internal.flightrecorderprobe;

import com.google.common.net.MediaType;
import com.ur.polyscope.flightrecorder.FlightRecorderProbe;
import com.ur.polyscope.flightrecorder.FlightRecorderTriggerType;
import com.ur.polyscope.flightrecorder.attachment.AttachmentCollector;
import com.ur.polyscope.flightrecorder.attachment.FileAttachmentConfiguration;
import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachment;
import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachmentFactory;
import com.ur.polyscope.platform.api.PlatformEnvironment;
import com.ur.polyscope.platform.api.SoftwarePlatformType;

import java.io.File;
import java.io.FileFilter;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class ControllerFilesProbe implements FlightRecorderProbe
{
    private static final String EMBEDDED_METRICS_SOURCE_FOLDER_PATH = "/tmp/metrics/";
    private static final String EMBEDDED_METRICS_TARGET_FOLDER_NAME = "robot_metrics";
    private static final String CONTROLLER_FILES_TARGET_FOLDER_NAME = "urcontrol";
    private static final String CONTROLLER_LOG_NAME = "URControl.log";
    private static final String CONTROLLER_SERVICE_NAME = "urcontrol";
    /**
     * Gives target names URControl.log.0, URControl.log.1 in the SW5 path.
     */
    private static final String CONTROLLER_LOG_TARGET_PREFIX = CONTROLLER_LOG_NAME + ".";

    private final FlightRecorderAttachmentFactory attachmentFactory;

    @Inject
    public ControllerFilesProbe(FlightRecorderAttachmentFactory attachmentCreator)
    {
        attachmentFactory = attachmentCreator;
    }

    private static String getDotUrcontrolDirectory()
    {
        return System.getProperty("user.home") + "/.urcontrol";
    }

    @Override
    public String getName()
    {
        return "Controller Files Probe";
    }

    @Override
    public void write(PrintStream out)
    {
    }

    @Override
    public List<FlightRecorderAttachment> getFileAttachments()
    {
        AttachmentCollector collector = new AttachmentCollector(attachmentFactory);
        addURControlLogFiles(collector);
        if( PlatformEnvironment.getSoftwarePlatFormType().equals( SoftwarePlatformType.SW6 ) )
            addControllerLogFilesSW6(collector);
        else
            addControllerLogFilesSW5(collector);
        addEmbeddedMetricsFiles(collector);
        return collector.asList();
    }

    private void addURControlLogFiles(AttachmentCollector collector)
    {
        // Directories and the calibration and joint_info.txt files are excluded here because
        // HardwareConfigurationFilesProbe attaches those itself.
        final File[] files = new File(getDotUrcontrolDirectory()).listFiles(new FileFilter()
        {
            @Override
            public boolean accept(File f)
            {
                return !f.isDirectory()
                        && !f.getName().startsWith("joint_motor_calibration")
                        && !f.getName().equals("joint_info.txt");
            }
        });

        // listFiles returns null when the directory is missing or cannot be read; nothing is then
        // added from it.
        if (files == null)
            return;

        FileAttachmentConfiguration config = attachmentFactory.getFileAttachmentConfiguration()
                .setTargetDirectoryPath(CONTROLLER_FILES_TARGET_FOLDER_NAME)
                .setMaxTextFileSize(Integer.MAX_VALUE)
                .setMimeType(MediaType.PLAIN_TEXT_UTF_8.toString());

        // One configuration is reused for all files; only the source changes, and each attachment
        // takes the current values when it is created.
        for (File eachFile : files)
        {
            config.setFile(eachFile);
            collector.collect(attachmentFactory.getTextFileAttachment(config));
        }
    }

    private void addControllerLogFilesSW5(AttachmentCollector collector)
    {
        // The current log file is attached first, followed by the newest rotated
        // log file (rotated file names start with a @)
        int logFileNumber = 0;
        FileAttachmentConfiguration attachmentCreationParams = attachmentFactory.getFileAttachmentConfiguration();
        // The current log is attached without checking that it exists, with target name
        // URControl.log.0.
        attachmentCreationParams.setFile(getFile(getControllerLogDirectory(), "current"))
                .setTargetDirectoryPath(CONTROLLER_FILES_TARGET_FOLDER_NAME)
                .setTargetFileName(CONTROLLER_LOG_TARGET_PREFIX + logFileNumber)
                .setMaxTextFileSize(Integer.MAX_VALUE)
                .setMimeType(MediaType.PLAIN_TEXT_UTF_8.toString());
        collector.collect(attachmentFactory.getTextFileAttachment(attachmentCreationParams));
        logFileNumber++;

        File[] directoryFiles = new File(getControllerLogDirectory()).listFiles();
        if( directoryFiles != null )
        {
            List<File> fileList = Arrays.asList(directoryFiles);
            // Sorting by path and reversing puts names in descending order, so the first '@' entry
            // met is the greatest one; with entries @a, @b and current the loop sees current, @b,
            // @a and takes @b as URControl.log.1.
            Collections.sort(fileList);
            Collections.reverse(fileList);
            for (File eachFile : fileList)
            {
                String eachName = eachFile.getName();
                if (eachName.startsWith("@"))
                {
                    // The target directory, size limit and MIME type set for the current log carry
                    // over; only file and name change.
                    attachmentCreationParams.setFile(eachFile)
                            .setTargetFileName(CONTROLLER_LOG_TARGET_PREFIX + logFileNumber);
                    collector.collect( attachmentFactory.getTextFileAttachment(attachmentCreationParams));
                    // Only one rotated file is attached.
                    break;
                }
            }
        }
    }

    private void addControllerLogFilesSW6(  AttachmentCollector collector )
    {
        // The journal is read when the attachment is written, not now, and its output is stored as
        // URControl.log in the urcontrol folder.
        collector.collect( attachmentFactory.getShellCommandAttachment(
                getControllerLogBashCommand(),
                CONTROLLER_FILES_TARGET_FOLDER_NAME,
                CONTROLLER_LOG_NAME,
                MediaType.PLAIN_TEXT_UTF_8.toString() ) );
    }

    private static File getFile(String directory, String file)
    {
        return new File(directory + File.separator + file);
    }

    private static String getControllerLogDirectory()
    {
        // Running as root uses the system log location; any other user gets a per-user daemon
        // folder, e.g. user ur with home /home/ur gives /home/ur/.urcontrol/daemon_ur/log/.
        if ("root".equals(System.getProperty("user.name")))
        {
            return "/tmp/log/" + CONTROLLER_SERVICE_NAME + "/";
        }
        else
        {
            return getDotUrcontrolDirectory() + "/daemon_" + System.getProperty("user.name") + "/log/";
        }
    }

    private String getControllerLogBashCommand()
    {
        // Limits the journal to the urcontrol unit over the last two hours; --output=cat prints
        // only the message text, without timestamps or host prefixes.
        return "journalctl -u " + CONTROLLER_SERVICE_NAME + " --since '2 hours ago' --output=cat";
    }

    private void addEmbeddedMetricsFiles(AttachmentCollector collector)
    {
        FileAttachmentConfiguration config = attachmentFactory.getFileAttachmentConfiguration();

        // Every entry in the metrics folder is attached with no filter, typed as binary data with
        // the size limit set to Integer.MAX_VALUE.
        config.setTargetDirectoryPath(EMBEDDED_METRICS_TARGET_FOLDER_NAME)
                .setMaxTextFileSize(Integer.MAX_VALUE)
                .setMimeType(MediaType.OCTET_STREAM.toString());

        File[] metricsFiles = new File(EMBEDDED_METRICS_SOURCE_FOLDER_PATH).listFiles();
        // A missing metrics folder yields null and adds nothing.
        if ( metricsFiles != null )
        {
            for (File eachFile : metricsFiles)
            {
                config.setFile(eachFile);
                collector.collect(attachmentFactory.getTextFileAttachment(config));
            }
        }
    }

    @Override
    public void start()
    {
    }

    @Override
    public void stop()
    {
    }

    @Override
    public Set<FlightRecorderTriggerType> getApplicableReportTypes()
    {
        // Included in every trigger type.
        return EnumSet.allOf(FlightRecorderTriggerType.class);
    }
}
