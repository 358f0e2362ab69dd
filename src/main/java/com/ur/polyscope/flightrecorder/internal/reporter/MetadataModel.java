package com.ur.polyscope.flightrecorder.internal.reporter;

import com.ur.polyscope.flightrecorder.FlightRecorderTriggerType;

import java.util.ArrayList;
import java.util.List;

/**
 * What metadata.json tells of a report: its id, its type and every file in its zip. Jackson writes
 * it through the getters.
 */
public class MetadataModel
{
    private String reportId;
    private FlightRecorderTriggerType reportType;
    private final List<FileInfo> files = new ArrayList<>();

    public String getReportId()
    {
        return reportId;
    }

    public void setReportId(String reportId)
    {
        this.reportId = reportId;
    }

    public FlightRecorderTriggerType getReportType()
    {
        return reportType;
    }

    public void setReportType(FlightRecorderTriggerType reportType)
    {
        this.reportType = reportType;
    }

    public List<FileInfo> getFiles()
    {
        return files;
    }

    public void addFileInfo(FileInfo fileInfo)
    {
        files.add(fileInfo);
    }

    /**
     * One entry of the zip: its path in the zip, its uncompressed size in bytes and its MIME type.
     */
    public static class FileInfo
    {
        private String path;
        private long size;
        private String mimeType;

        public String getPath()
        {
            return path;
        }

        public FileInfo setPath(String path)
        {
            this.path = path;
            return this;
        }

        public long getSize()
        {
            return size;
        }

        public FileInfo setSize(long size)
        {
            this.size = size;
            return this;
        }

        public String getMimeType()
        {
            return mimeType;
        }

        public FileInfo setMimeType(String mimeType)
        {
            this.mimeType = mimeType;
            return this;
        }
    }
}
