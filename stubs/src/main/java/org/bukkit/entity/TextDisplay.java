/*
 * Stand-in for the Minecraft server: a floating text label. See-through and shadow are the
 * client's rendering, which is not modelled.
 */
package org.bukkit.entity;

import org.bukkit.Location;

public class TextDisplay extends Display {
    private String text = "";

    public TextDisplay(Location location) {
        super(location);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSeeThrough(boolean seeThrough) {
    }

    public void setShadowed(boolean shadowed) {
    }

    @Override
    public String toString() {
        return "text display '" + text + "'";
    }
}
