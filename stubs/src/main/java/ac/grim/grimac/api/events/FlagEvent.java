/*
 * Stand-in for GrimAC's API: the event GrimAC fires when one of its checks flags a player.
 */
package ac.grim.grimac.api.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class FlagEvent extends Event {
    private final Player player;
    private final Check check;
    private final String verbose;

    public FlagEvent(Player player, String checkName, String verbose) {
        this.player = player;
        this.check = new Check(checkName);
        this.verbose = verbose;
    }

    public static final class Check {
        private final String checkName;

        Check(String checkName) {
            this.checkName = checkName;
        }

        public String getCheckName() {
            return checkName;
        }
    }

    public Player getPlayer() {
        return player;
    }

    public Check getCheck() {
        return check;
    }

    public String getVerbose() {
        return verbose;
    }
}
