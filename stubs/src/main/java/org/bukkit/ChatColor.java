// Stand-in for the server.
package org.bukkit;

/**
 * Only two colours; Bukkit has sixteen plus formats.
 */
public enum ChatColor {
    DARK_RED('4'),
    RED('c');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    public String toString() {
        return "\u00a7" + code;
    }
}
