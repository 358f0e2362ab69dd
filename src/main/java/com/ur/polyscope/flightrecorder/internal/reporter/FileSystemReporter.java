/*
 * Builds one flight report and stores it as a zip file in the configured reports folder, and lists
 * or opens stored reports. A report takes two calls: open sets up a fresh zip writer, an in-memory
 * UTF-8 summary buffer, an empty attachment set and metadata for the id and type, and trims older
 * reports of that type. The caller then prints to getWriter and adds attachments, and close hands
 * everything to ZipReportWriter. Listing and lookup scan the folder with a filter per trigger
 * type.
 */
package com.ur.polyscope.flightrecorder.internal.reporter;

import com.ur.polyscope.flightrecorder.FlightRecorderReporter;
import com.ur.polyscope.flightrecorder.FlightRecorderTriggerType;
import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachment;
import com.ur.polyscope.flightrecorder.internal.FlightRecorderImpl;
import com.ur.polyscope.flightrecorder.internal.FlightRecorderSettings;
import com.ur.util.logging.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

import javax.inject.Inject;

public class FileSystemReporter implements FlightRecorderReporter
{
    /**
     * These fields are replaced on every open call, so they hold only the report being built;
     * getWriter and addAttachments need open to have run first.
     */
    private ZipReportWriter zipReportWriter;
    private ByteArrayOutputStream summaryStream;
    private PrintStream summaryPrintStream;
    private FlightRecorderSettings settings;
    private Set<FlightRecorderAttachment> attachments;
    private MetadataModel metadata;

    @Inject
    FileSystemReporter(FlightRecorderSettings settings)
    {
        this.settings = settings;
    }

    @Override
    public PrintStream getWriter()
    {
        return summaryPrintStream;
    }

    @Override
    public void addAttachments(List<FlightRecorderAttachment> files)
    {
        // Attachments are kept in a set, so adding the same attachment twice writes it once.
        attachments.addAll(files);
    }

    @Override
    public void open(String reportId, FlightRecorderTriggerType reportType)
    {
        zipReportWriter = new ZipReportWriter(reportId, settings);
        summaryStream = new ByteArrayOutputStream();
        try
        {
            summaryPrintStream = new PrintStream(summaryStream, false, "UTF-8");
        }
        catch (UnsupportedEncodingException cannotHappen )
        {
        }
        attachments = new HashSet<>();
        metadata = new MetadataModel();
        metadata.setReportId(reportId);
        metadata.setReportType(reportType);
        // Without a type-specific cap the limit stays Integer.MAX_VALUE. One less is passed on so
        // the report about to be written counts too: a setting of 10 with 12 stored files deletes
        // 3 and leaves 9. A system configuration report deletes every earlier one of its type.
        int logFilesLimit = Integer.MAX_VALUE;

        switch (reportType)
        {
        case SOFTWARE_FAILURE:
        case CONTROLLER_REPORTED_ERROR:
            logFilesLimit = settings.getMaximumNumberOfReportFiles();
            break;

        case SYSTEM_CONFIGURATION_REPORT:
            logFilesLimit = 1;
            break;

        default:
            break;
        }

        // Erase old logs to comply with max number of log files setting
        eraseOldestLogs(reportType, logFilesLimit - 1);
    }

    @Override
    public void close()
    {
        try
        {
            zipReportWriter.open();
            // Metadata is written last because the summary and attachment steps add their file
            // entries to it.
            zipReportWriter.writeSummary(summaryStream.toByteArray(), metadata);
            zipReportWriter.writeAttachments(attachments, metadata);
            zipReportWriter.writeMetadata(metadata);
        }
        catch (FileNotFoundException ex)
        {
            Log.error("Could not create FlightRecord zip file", ex);
        }
        catch (IOException ex)
        {
            Log.error("Could not write to FlightRecord zip file", ex);
        }
        finally
        {
            try
            {
                // Closing sits in finally so a partly written zip is still closed after an error;
                // ZipReportWriter.close skips it when open never created the stream.
                zipReportWriter.close();
                Log.info("Zipping of FlightRecord finished");
            }
            catch (IOException ex)
            {
                Log.error("Could not close FlightRecord zip file", ex);
            }
        }
    }

    private void eraseOldestLogs(FlightRecorderTriggerType forReportType, int limit)
    {
        File[] reportFiles = getReportFiles(EnumSet.of(forReportType));
        if (reportFiles.length <= limit)
        {
            return;
        }

        // Files are ordered by name and the first ones in that order are deleted, so which reports
        // count as oldest follows name order.
        Arrays.sort(reportFiles, (left, right) -> left.getName().compareTo(right.getName()));

        // copyOf keeps the first length minus limit entries, exactly the surplus over the limit.
        File[] filesToDelete = Arrays.copyOf(reportFiles, reportFiles.length - limit);
        for (File f : filesToDelete)
        {
            Log.info("Deleting file: " + f.getAbsolutePath());
            if (!f.delete())
            {
                Log.warning("Can not delete report file: " + f.getName());
            }
        }
    }

    private File[] getReportFiles(EnumSet<FlightRecorderTriggerType> forReportTypes)
    {
        File reportsFolder = new File(settings.getFlightReportingFolder());
        if(!reportsFolder.exists())
        {
            return new File[0];
        }

        // A set merges files matched under more than one trigger type; a missing folder or a
        // failed listing gives no files rather than an error.
        Set<File> reportFiles = new HashSet<>();
        for (FlightRecorderTriggerType t : forReportTypes)
        {
            File[] files = reportsFolder.listFiles(new ReportFilesFilter(t));
            if (files != null) // listFiles may return null
            {
                reportFiles.addAll(Arrays.asList(files));
            }
        }

        return reportFiles.toArray(new File[0]);
    }

    public Collection<String> getAvailableReports()
    {
        Collection<String> reports = new ArrayList<>();
        for (File rf : getReportFiles(EnumSet.allOf(FlightRecorderTriggerType.class)))
        {
            Matcher reportIdMatcher = FlightRecorderImpl.flightReportIdentifierPattern.matcher(rf.getName());
            if (reportIdMatcher.find())
            {
                if (reportIdMatcher.group() != null)
                {
                    // The id returned is the file name with the zip ending removed, the same id
                    // the report was created with.
                    String id = rf.getName().replace(ZipReportWriter.ZIP_FILE_FILE_ENDING, "");
                    reports.add(id);
                }
            }
        }
        return reports;
    }

    @Override
    public InputStream getReport(String reportId)
    {
        for (File rf : getReportFiles(EnumSet.allOf(FlightRecorderTriggerType.class)))
        {
            // Matching is by substring, so the first listed file whose name contains the id is
            // opened; null comes back when none matches or the file cannot be opened.
            if (rf.getName().contains(reportId))
            {
                try
                {
                    return new FileInputStream(rf);
                }
                catch (FileNotFoundException e)
                {
                }
            }
        }
        return null;
    }

}
