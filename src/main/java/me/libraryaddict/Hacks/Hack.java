/*
 * Keeps the set of hack types switched on for one player, in a list the plugin queries and toggles
 * by type.
 */
package me.libraryaddict.Hacks;

import java.util.ArrayList;

public class Hack {

    public enum HackType {
        FORCEFIELD_PLAYER,
        FORCEFIELD_MOB,
        FORCEFIELD_LOOK,
        AIMBOT,
        NO_KNOCKBACK,
        SPEEDHACK,
        PARTICLES,
        GOD,
        DERP,
        REACH,
        JESUS,
        SNEAK;
    }
    private ArrayList<HackType> hisHacks = new ArrayList<HackType>();

    public boolean hasHack(HackType type) {
        return hisHacks.contains(type);
    }

    public void addHack(HackType type) {
        // The contains check keeps each type at most once, so removeHack's single removal turns it
        // fully off.
        if (!hisHacks.contains(type))
            hisHacks.add(type);
    }

    public void removeHack(HackType type) {
        hisHacks.remove(type);
    }
}
