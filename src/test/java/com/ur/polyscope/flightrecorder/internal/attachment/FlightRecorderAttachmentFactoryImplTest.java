/*
 * Checks the attachments made by the factory the injector binds. A text file attachment of a file
 * longer than its limit writes only the last bytes, and one for a missing file writes nothing. A
 * shell command attachment writes what the command prints, and each name is the target folder and
 * file name joined by File.separator.
 */
package com.ur.polyscope.flightrecorder.internal.attachment;

import static org.junit.Assert.assertEquals;

import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachment;
import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachmentFactory;
import com.ur.polyscope.flightrecorder.internal.FlightRecorderTestCase;
import com.ur.polyscope.platform.api.SoftwarePlatformType;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class FlightRecorderAttachmentFactoryImplTest extends FlightRecorderTestCase
{
    @Test
    public void textFileAttachmentKeepsTheLastBytesAndWritesNothingForAMissingFile() throws IOException
    {
        FlightRecorderAttachmentFactory factory = factory();
        File log = home.newFile("controller.log");
        Files.write(log.toPath(), "0123456789".getBytes(StandardCharsets.UTF_8));

        FlightRecorderAttachment tail = factory.getTextFileAttachment(factory.getFileAttachmentConfiguration()
                .setFile(log).setTargetDirectoryPath("urcontrol").setMaxTextFileSize(4).setMimeType("text/plain"));
        assertEquals("urcontrol" + File.separator + "controller.log", tail.getName());
        // The file is 10 bytes long and the limit is 4, so 6 bytes are skipped and "6789" is left.
        assertEquals("6789", written(tail));

        FlightRecorderAttachment missing = factory.getTextFileAttachment(factory.getFileAttachmentConfiguration()
                .setFile(new File(home.getRoot(), "critical")).setMimeType("text/plain"));
        // With no target folder or name set, the name is the source file's own name, with no
        // separator in front.
        assertEquals("critical", missing.getName());
        assertEquals("", written(missing));
    }

    @Test
    public void shellCommandAttachmentWritesTheCommandsOutput() throws IOException
    {
        FlightRecorderAttachment command = factory().getShellCommandAttachment("echo flight | tr a-z A-Z", "system", "echo", "text/plain");
        assertEquals("system" + File.separator + "echo", command.getName());
        // The pipe takes effect, so the command runs through a shell; tr upper-cases echo's
        // output, and the trailing newline is kept.
        assertEquals("FLIGHT\n", written(command));
    }

    private static FlightRecorderAttachmentFactory factory()
    {
        return inject(SoftwarePlatformType.SW5).getInstance(FlightRecorderAttachmentFactory.class);
    }
}
