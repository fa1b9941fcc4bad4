/*
 * Records flags for two players and checks the count, the suspect list and the kept name over real
 * time. The configured 5-second window is raised to a floor: flags still count after 6 s but are
 * gone after 10.5 s. Blank names leave the last real name in place, and 9 flags stay below the
 * default threshold of 10.
 */
package de.obtetor.sus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.obtetor.sus.config.SusConfig;
import de.obtetor.sus.tracker.FlagTracker;

import java.io.IOException;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class FlagTrackerTest extends PluginOnStandIn {
    @Test
    void flagsCountInsideTheFlooredWindowFromTheThresholdOnAndKeepTheirName() throws IOException, InterruptedException {
        config("  window-seconds", "5");
        FlagTracker tracker = new FlagTracker(SusConfig.from(plugin));
        UUID bob = join("Bob").getUniqueId();
        UUID carl = join("Carl").getUniqueId();

        // An amount of 0 still counts as one flag, so 1 + 8 gives the 9 checked below.
        tracker.recordFlag(bob, "Bob", "Speed", "", 0);
        tracker.recordFlag(bob, " ", "Speed", "", 8);
        assertEquals(9, tracker.flagCount(bob));
        assertTrue(tracker.suspects().isEmpty());
        tracker.recordFlag(bob, "", "Fly", "", 1);
        tracker.recordFlag(carl, null, "Fly", "", 10);
        assertEquals("Bob", tracker.suspects().get(0).lastKnownName());

        Thread.sleep(6_000);
        assertEquals(10, tracker.flagCount(bob));
        Thread.sleep(4_500);
        assertEquals(0, tracker.flagCount(bob));
        assertTrue(tracker.suspects().isEmpty());
    }
}
