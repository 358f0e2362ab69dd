/*
 * Attaches the script interpreter's log files to every kind of flight recorder report.
 * getFileAttachments scans one fixed log directory without descending into subfolders. It hands
 * each regular file whose name starts with "interpreter" to an AttachmentCollector, under the
 * "interpreter" target folder as UTF-8 plain text. The probe holds no state besides the injected
 * factory, and start, stop and write do nothing.
 */
package com.ur.polyscope.flightrecorder.internal.flightrecorderprobe;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.net.MediaType;
import com.ur.polyscope.flightrecorder.FlightRecorderProbe;
import com.ur.polyscope.flightrecorder.FlightRecorderTriggerType;
import com.ur.polyscope.flightrecorder.attachment.AttachmentCollector;
import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachment;
import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachmentFactory;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class ScriptInterpreterModeProbe implements FlightRecorderProbe {

    private static final String SCRIPT_INTERPRETER_LOGS_PATH = "/tmp/log/urcontrol";
    private static final String SCRIPT_INTERPRETER_LOGS_TARGET_FOLDER_NAME = "interpreter";

    private final FlightRecorderAttachmentFactory attachmentFactory;

    @Inject
    public ScriptInterpreterModeProbe(FlightRecorderAttachmentFactory attachmentFactory) {
        this.attachmentFactory = attachmentFactory;
    }


    @Override
    public String getName() {
        return "Script Interpreter Probe";
    }

    @Override
    public void write(PrintStream out) {
        //nothing to write
    }

    @Override
    public List<FlightRecorderAttachment> getFileAttachments() {
        AttachmentCollector attachments = new AttachmentCollector(attachmentFactory);
        addScriptInterpreterLogFiles(attachments);
        return attachments.asList();
    }

    private void addScriptInterpreterLogFiles(AttachmentCollector collector) {
        // listFiles returns null when the directory is absent or cannot be read; the method then
        // adds nothing and getFileAttachments returns an empty list.
        File[] logFiles = new File(SCRIPT_INTERPRETER_LOGS_PATH).listFiles();
        if (logFiles == null) {
            return;
        }
        // Guava's filter is lazy, so the predicate runs as the loop below iterates; directories,
        // and files such as "urcontrol.log", do not match.
        Iterable<File> matchedLogFiles = Iterables.filter(Arrays.asList(logFiles), new Predicate<File>() {
            @Override
            public boolean apply(File file) {
                return file.isFile() && file.getName().startsWith("interpreter");
            }

        });
        for (File eachFile : matchedLogFiles) {
            collector.collect(eachFile, SCRIPT_INTERPRETER_LOGS_TARGET_FOLDER_NAME, MediaType.PLAIN_TEXT_UTF_8.toString());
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
        // Returns every trigger type, so interpreter logs go with every report.
        return EnumSet.allOf(FlightRecorderTriggerType.class);
    }
}
