/*
 * Gathers program-related files from the programs directory as attachments for system
 * configuration reports. getFileAttachments lists the top level of that directory with a filter
 * that drops directories whose names start with "usbdisk", then walks subfolders recursively. It
 * keeps each file whose extension is a key of the extension-to-MIME map and reproduces the file's
 * relative folder as the attachment's target path. The map is static, so all instances share it,
 * and each construction puts the same entries into it again.
 */
package com.ur.polyscope.flightrecorder.internal.flightrecorderprobe;

import com.google.common.io.Files;
import com.google.common.net.MediaType;
import com.ur.disk.Directories;
import com.ur.lang.StringUtils;
import com.ur.polyscope.flightrecorder.FlightRecorderProbe;
import com.ur.polyscope.flightrecorder.FlightRecorderTriggerType;
import com.ur.polyscope.flightrecorder.attachment.AttachmentCollector;
import com.ur.polyscope.flightrecorder.attachment.FileAttachmentConfiguration;
import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachment;
import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachmentFactory;

import java.io.File;
import java.io.FileFilter;
import java.io.PrintStream;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

public class ProgramsAndInstallationsProbe implements FlightRecorderProbe {

    private final static String TARGET_PROGRAMS_FOLDER_NAME = "programs";
    private final static int SUBFOLDERS_LIMIT = 10;

    /**
     * Maps a file extension to the MIME type the file is attached with; whether the extension is a
     * key also decides whether the file is collected at all.
     */
    private static final Map<String, String> fileTypesCollected = new HashMap<>();

    private final FlightRecorderAttachmentFactory attachmentFactory;

    @Inject
    public ProgramsAndInstallationsProbe(FlightRecorderAttachmentFactory attachmentFactory) {
        this.attachmentFactory = attachmentFactory;
        fileTypesCollected.put("urp", MediaType.GZIP.toString());
        fileTypesCollected.put("script", MediaType.PLAIN_TEXT_UTF_8.toString());
        fileTypesCollected.put("installation", MediaType.GZIP.toString());
        fileTypesCollected.put("variables", MediaType.PLAIN_TEXT_UTF_8.toString());
        // Guava's getFileExtension returns an empty string for a name with no dot, so this key
        // makes files without an extension get collected as plain text.
        fileTypesCollected.put("", MediaType.PLAIN_TEXT_UTF_8.toString());
        // Adds the keys old0 through old9, all gzip, tied to the same limit of ten that bounds
        // folder depth.
        for (int i = 0; i < SUBFOLDERS_LIMIT; i++) {
            fileTypesCollected.put("old" + i, MediaType.GZIP.toString());
        }
    }

    @Override
    public String getName() {
        return "Programs and Installations collector";
    }

    @Override
    public void write(PrintStream out) {
    }

    @Override
    public List<FlightRecorderAttachment> getFileAttachments() {
        AttachmentCollector attachments = new AttachmentCollector(attachmentFactory);
        // The USB filter applies only to this top-level listing; deeper levels call listFiles
        // without it.
        File[] files = Directories.programs().listFiles(new FilterUsbDrives());
        recursivelyCollectFiles(attachments, TARGET_PROGRAMS_FOLDER_NAME, files);
        return attachments.asList();
    }

    private void recursivelyCollectFiles(AttachmentCollector attachments, String targetPath, File[] files) {
        // per JavaDocs the listFiles() method will return null if it's not a directory or an IO error occurred
        if (files == null || StringUtils.numberOfOccurances(File.separator, targetPath) > SUBFOLDERS_LIMIT) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                recursivelyCollectFiles(attachments, targetPath + File.separator + f.getName(), f.listFiles());
            } else {
                String fileExtension = Files.getFileExtension(f.getName());
                // Files with extensions not in the map, such as "notes.txt", are skipped without
                // any record.
                if (fileTypesCollected.keySet().contains(fileExtension)) {
                    // A fresh configuration is taken for each file because each one carries its
                    // own path, file and MIME type.
                    FileAttachmentConfiguration attachmentConfiguration = attachmentFactory.getFileAttachmentConfiguration();
                    attachmentConfiguration
                            .setTargetDirectoryPath(targetPath)
                            .setFile(f)
                            .setMaxTextFileSize(Integer.MAX_VALUE) // don't limit size
                            .setMimeType(fileTypesCollected.get(fileExtension));
                    attachments.collect(attachmentFactory.getTextFileAttachment(attachmentConfiguration));
                }
            }
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public Set<FlightRecorderTriggerType> getApplicableReportTypes() {
        // Program files are gathered only for system configuration reports.
        return EnumSet.of(FlightRecorderTriggerType.SYSTEM_CONFIGURATION_REPORT);
    }

    /**
     * Accepts every regular file and every directory except those whose names begin with
     * "usbdisk".
     */
    private static class FilterUsbDrives implements FileFilter {
        @Override
        public boolean accept(File file) {
            return (!file.isDirectory() || !file.getName().startsWith("usbdisk"));
        }
    }

}
