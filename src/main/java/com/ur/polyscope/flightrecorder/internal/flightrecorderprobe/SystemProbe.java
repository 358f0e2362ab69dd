/*
 * Reports JVM and operating system state for every trigger type. write prints a short block of
 * runtime statistics straight into the report stream. getFileAttachments gathers log files, shell
 * command output, a thread list, and system properties plus environment variables as attachments.
 * Properties and environment reach only the attachments, never write's output. The platform type
 * read when attachments are collected decides where the kernel log comes from.
 */
package com.ur.polyscope.flightrecorder.internal.flightrecorderprobe;

import com.google.common.net.MediaType;
import com.ur.polyscope.flightrecorder.FlightRecorderProbe;
import com.ur.polyscope.flightrecorder.FlightRecorderTriggerType;
import com.ur.polyscope.flightrecorder.attachment.AttachmentCollector;
import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachment;
import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachmentFactory;
import com.ur.polyscope.flightrecorder.internal.FlightRecorderSettings;
import com.ur.polyscope.platform.api.PlatformEnvironment;
import com.ur.polyscope.platform.api.SoftwarePlatformType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

public class SystemProbe implements FlightRecorderProbe {

    private static final String SYSTEM_FILES_TARGET_FOLDER_NAME = "system";

    private final FlightRecorderSettings settings;
    private final FlightRecorderAttachmentFactory attachmentFactory;

    @Inject
    public SystemProbe(FlightRecorderSettings settings, FlightRecorderAttachmentFactory attachmentFactory) {
        this.settings = settings;
        this.attachmentFactory = attachmentFactory;
    }

    @Override
    public String getName() {
        return "System Probe";
    }

    @Override
    public void write(PrintStream s) {
        writeStatistics(s);
    }

    /**
     * Memory figures come from Runtime in bytes, the load average is negative when the platform
     * cannot supply one, and uptime is in milliseconds; a blank line closes the block.
     */
    private void writeStatistics(PrintStream s) {
        s.println("System Time: " + new Date());
        s.println("Free Memory: " + Runtime.getRuntime().freeMemory());
        s.println("Total Memory: " + Runtime.getRuntime().totalMemory());
        s.println("Max Memory: " + Runtime.getRuntime().maxMemory());
        s.println("System Load Average: " + ManagementFactory.getOperatingSystemMXBean().getSystemLoadAverage());
        s.println("Loaded Class Count: " + ManagementFactory.getClassLoadingMXBean().getLoadedClassCount());
        s.println("Total Loaded Class Count: " + ManagementFactory.getClassLoadingMXBean().getTotalLoadedClassCount());
        s.println("Class Path: " + ManagementFactory.getRuntimeMXBean().getClassPath());
        s.println("Library Path: " + ManagementFactory.getRuntimeMXBean().getLibraryPath());
        s.println("VM Uptime: " + ManagementFactory.getRuntimeMXBean().getUptime());
        s.println("VM Name: " + ManagementFactory.getRuntimeMXBean().getVmName());
        s.println("VM Vendor: " + ManagementFactory.getRuntimeMXBean().getVmVendor());
        s.println("VM Version: " + ManagementFactory.getRuntimeMXBean().getVmVersion());
        s.println();
    }

    /**
     * Prints a heading, then one key=value line per environment variable in the map's iteration
     * order, then a blank line.
     */
    private void writeEnvironment(PrintStream s) {
        s.println("Environment:");
        for (Map.Entry<String, String> e : System.getenv().entrySet()) {
            s.println(e.getKey() + "=" + e.getValue());
        }
        s.println();
    }

    /**
     * Same layout as the environment block, with one line per system property.
     */
    private void writeSystemProperties(PrintStream s) {
        s.println("System Properties:");
        for (Map.Entry<Object, Object> e : System.getProperties().entrySet()) {
            s.println(e.getKey() + "=" + e.getValue());
        }
        s.println();
    }

    /**
     * Writes one line per live thread with its id, name and state, for example "Thread #1: main
     * (RUNNABLE)"; the stack trace arrays in the map are not printed.
     */
    private void writeThreadDump(PrintStream s) {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            s.format("Thread #%s: %s (%s)%n", t.getId(), t.getName(), t.getState());
        }
        s.println();
    }

    @Override
    public List<FlightRecorderAttachment> getFileAttachments() {
        AttachmentCollector attachments = new AttachmentCollector(attachmentFactory);
        // This file and the plain log files below are capped by the default size limit from the
        // settings.
        attachments.collect(new File("/var/log/critical"),
                settings.getDefaultFileSizeLimit(),
                MediaType.PLAIN_TEXT_UTF_8.toString());

        // On SW6 the kernel log is the output of a journalctl command, attached under the name
        // kern.log; other platforms read /var/log/kern.log directly.
        if(PlatformEnvironment.getSoftwarePlatFormType().equals(SoftwarePlatformType.SW6)){
            attachments.collect(attachmentFactory.getShellCommandAttachment(getKernelLogBashCommand(), "kern.log", MediaType.PLAIN_TEXT_UTF_8.toString()));
        }else{
            attachments.collect(new File("/var/log/kern.log"),
                    settings.getDefaultFileSizeLimit(),
                    MediaType.PLAIN_TEXT_UTF_8.toString());
        }

        attachments.collect(new File("/var/log/Xorg.0.log"),
                settings.getDefaultFileSizeLimit(),
                MediaType.PLAIN_TEXT_UTF_8.toString());
        // Command output is attached under the names df and ps; the -L flag makes ps print one row
        // per thread, with scheduling class, real-time priority, processor and CPU share.
        attachments.collect(attachmentFactory.getShellCommandAttachment("df -h", "df", MediaType.PLAIN_TEXT_UTF_8.toString()));
        attachments.collect(attachmentFactory.getShellCommandAttachment("ps -eLo pid,tid,class,rtprio,ni,pri,psr,pcpu,stat,wchan:20,comm", "ps", MediaType.PLAIN_TEXT_UTF_8.toString()));
        // Unlike the files above, rescue.log goes through the overload that takes a target folder,
        // which places it under "system".
        attachments.collect(new File("/boot/grub/rescue.log"), SYSTEM_FILES_TARGET_FOLDER_NAME, MediaType.PLAIN_TEXT_UTF_8.toString());

        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // Each section is rendered into an in-memory buffer that becomes a byte array
            // attachment; Java requires every platform to support UTF-8, so the catch below is not
            // expected to run.
            writeThreadDump(new PrintStream(buffer, false, "UTF-8"));
            attachments.collect(attachmentFactory.getByteArrayAttachment(buffer.toByteArray(), "polyscope.threads.txt", MediaType.PLAIN_TEXT_UTF_8.toString()));

            // A new buffer keeps the thread list out of the second attachment, which holds
            // properties followed by environment variables.
            buffer = new ByteArrayOutputStream();
            writeSystemProperties(new PrintStream(buffer, false, "UTF-8"));
            writeEnvironment(new PrintStream(buffer, false, "UTF-8"));
            attachments.collect(attachmentFactory.getByteArrayAttachment(buffer.toByteArray(), "system.environment.txt", MediaType.PLAIN_TEXT_UTF_8.toString()));
        } catch (UnsupportedEncodingException e) {
            /* Should not happen */
        }
        return attachments.asList();
    }

    private String getKernelLogBashCommand() {
        // Restricts the journal to entries tagged kernel from the last two hours.
        return "journalctl -t kernel --since '2 hours ago'";
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public Set<FlightRecorderTriggerType> getApplicableReportTypes() {
        // Returns every trigger type, so this system data goes with every report.
        return EnumSet.allOf(FlightRecorderTriggerType.class);
    }
}
