/*
 * Checks which files two probes attach, using a fake home folder. Each test writes files under
 * home.getRoot(), runs the probe for SW5 through the base test case's inject and probe, and
 * compares the attachments as a sorted map from attachment name to written text. The path helper
 * joins expected names with the platform separator, so they can match the attachment names.
 */
package com.ur.polyscope.flightrecorder.internal.flightrecorderprobe;

import static org.junit.Assert.assertEquals;

import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachment;
import com.ur.polyscope.flightrecorder.internal.FlightRecorderTestCase;
import com.ur.polyscope.platform.api.SoftwarePlatformType;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class FlightRecorderProbesTest extends FlightRecorderTestCase
{
    @Test
    public void controllerFilesProbeTakesTheCurrentAndNewestRotatedLogOnSW5() throws IOException
    {
        // user.name is a JVM-wide property, so the old value is kept and put back in finally, even
        // when the assertion fails.
        String userName = System.getProperty("user.name");
        System.setProperty("user.name", "ur");
        try
        {
            write(".urcontrol/urcontrol.conf", "conf");
            write(".urcontrol/joint_info.txt", "joints");
            write(".urcontrol/joint_motor_calibration_1", "calibration");
            write(".urcontrol/daemon_ur/log/current", "now");
            write(".urcontrol/daemon_ur/log/@4000000000000001.s", "older");
            write(".urcontrol/daemon_ur/log/@4000000000000002.s", "newer");
            write(".urcontrol/daemon_ur/log/config", "not a log");

            Map<String, String> files = contents(probe(inject(SoftwarePlatformType.SW5), ControllerFilesProbe.class)
                    .getFileAttachments());
            // Attachments whose names start with robot_metrics are dropped, so only the files
            // written above are compared.
            files.keySet().removeIf(name -> name.startsWith("robot_metrics"));

            // Of the seven files, only three attachments are expected. current becomes
            // URControl.log.0, and of the two rotated logs only @4000000000000002.s, the later
            // name, becomes URControl.log.1. The joint files, the older log and config must not
            // appear.
            Map<String, String> expected = new TreeMap<>();
            expected.put(path("urcontrol", "urcontrol.conf"), "conf");
            expected.put(path("urcontrol", "URControl.log.0"), "now");
            expected.put(path("urcontrol", "URControl.log.1"), "newer");
            assertEquals(expected, files);
        }
        finally
        {
            System.setProperty("user.name", userName);
        }
    }

    @Test
    public void programsProbeKeepsTheLayoutOfListedExtensionsOutsideUsbDisksUpToTenLevels() throws IOException
    {
        String tenLevels = "1/2/3/4/5/6/7/8/9/10/";
        write("programs/pick.urp", "urp");
        write("programs/notes.txt", "txt");
        write("programs/usbdisk1/copy.urp", "usb");
        write("programs/usbdisk.script", "script");
        write("programs/cell/default.installation", "installation");
        write("programs/cell/default.old3", "old");
        write("programs/cell/README", "plain");
        write("programs/" + tenLevels + "deep.script", "deep");
        write("programs/" + tenLevels + "11/deeper.script", "deeper");

        Map<String, String> files = contents(probe(inject(SoftwarePlatformType.SW5), ProgramsAndInstallationsProbe.class)
                .getFileAttachments());

        // notes.txt and everything in usbdisk1 are left out, but usbdisk.script, a file beside
        // that folder, is kept. README, which has no extension, is kept. deep.script, ten folders
        // below programs, is kept, but deeper.script at eleven is not.
        Map<String, String> expected = new TreeMap<>();
        expected.put(path("programs", "pick.urp"), "urp");
        expected.put(path("programs", "usbdisk.script"), "script");
        expected.put(path("programs", "cell", "default.installation"), "installation");
        expected.put(path("programs", "cell", "default.old3"), "old");
        expected.put(path("programs", "cell", "README"), "plain");
        expected.put(path("programs", tenLevels + "deep.script"), "deep");
        assertEquals(expected, files);
    }

    private void write(String path, String content) throws IOException
    {
        // Parent folders are made first so that nested paths, such as the ten-level one, can be
        // written in one call.
        File file = new File(home.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    private static String path(String... parts)
    {
        return String.join(File.separator, parts);
    }

    private static Map<String, String> contents(Iterable<FlightRecorderAttachment> attachments) throws IOException
    {
        // Keys are attachment names, so a repeated name would overwrite the earlier entry.
        Map<String, String> contents = new TreeMap<>();
        for (FlightRecorderAttachment attachment : attachments)
        {
            contents.put(attachment.getName(), written(attachment));
        }
        return contents;
    }
}
