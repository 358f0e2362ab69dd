/*
 * Checks the dashboard action end to end. Exactly one action is bound, and a known word yields the
 * id of a report that exists on disk once trimmed. An unknown or empty word yields an error that
 * names the accepted words, and no report is written.
 */
package com.ur.polyscope.flightrecorder.internal.dashboardserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.ur.dashboardserver.DashBoardAction;
import com.ur.polyscope.flightrecorder.internal.FlightRecorderTestCase;
import com.ur.polyscope.platform.api.SoftwarePlatformType;

import java.io.File;
import java.util.Set;

import org.junit.Test;

public class GenerateFlightReportActionTest extends FlightRecorderTestCase
{
    @Test
    public void reportKindGivesIdOfWrittenReportAndUnknownKindGivesError()
    {
        Set<DashBoardAction> actions = inject(SoftwarePlatformType.SW5)
                .getInstance(Key.get(new TypeLiteral<Set<DashBoardAction>>() { }));
        assertEquals(1, actions.size());
        DashBoardAction action = actions.iterator().next();
        assertEquals("generate flight report", action.getCommand());

        String reportId = action.execute(" controller");
        assertTrue(reportId.startsWith("CONTROLLER_REPORTED_ERROR_"));
        assertTrue(reportFile(reportId).isFile());

        String error = action.execute(" weekly");
        assertTrue(error.startsWith("Error") && error.contains("controller, software, system"));
        // An empty argument trims to an empty key, which the table does not contain.
        assertTrue(action.execute("").startsWith("Error"));
        // Only the controller report is in the folder, so neither error reply wrote a report.
        assertEquals(1, new File(home.getRoot(), "flightreports").list().length);
    }
}
