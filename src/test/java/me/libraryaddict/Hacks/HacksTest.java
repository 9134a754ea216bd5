/*
 * Drives the Hacks plug-in end to end. Before each test, load builds a fresh server from
 * plugin.yml and Steve, an op, joins it. Each test then issues /hacks commands, fires events or
 * runs ticks, and checks chat lines, event state, walk speed or the packets queued as Steve's.
 * packets() drains that queue, so each call sees only what came since the last call. Entity ids
 * come from a counter that keeps rising across tests, so attack and swing build the expected
 * packet text from the live ids.
 */
package me.libraryaddict.Hacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.Server.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_5_R3.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.junit.Before;
import org.junit.Test;

/**
 * Each job through the stand-in server: plugin.yml loaded, commands routed, events fired, ticks run.
 */
public class HacksTest {

    /**
     * JUnit makes a new instance for each test, so blocks and entities put in this world never
     * reach another test.
     */
    private final World world = new World();
    private Player player;

    @Before
    public void enable() throws Exception {
        // load clears Bukkit.players, so it must run before Steve is created or he would not be on
        // the server.
        load();
        player = new CraftPlayer("Steve", new Location(world, 0.5, 64, 0.5));
        // As an op, Steve may toggle every hack without being granted each permission.
        player.op = true;
    }

    /**
     * Places a mob at the same height, offset from the centre of Steve's block; mob(2, 0) stands
     * at x 2.5, two blocks east of him.
     */
    private Entity mob(double x, double z) {
        return new LivingEntity(new Location(world, 0.5 + x, 64, 0.5 + z));
    }

    /**
     * The text packets() gives for Steve's attack on the target; action=1 is the value the plug-in
     * is expected to queue.
     */
    private String attack(Entity target) {
        return "Packet7UseEntity a=" + player.getEntityId() + " target=" + target.getEntityId() + " action=1";
    }

    private String swing() {
        return "Packet18ArmAnimation a=" + player.getEntityId() + " b=1";
    }

    @Test
    public void listsAndTogglesHacks() throws Exception {
        // Alex is not an op and holds only hacks.god, so he can use GOD and nothing else.
        Player guest = new CraftPlayer("Alex", new Location(world, 0, 64, 0));
        guest.permissions.add("hacks.god");
        // Seven lines are expected, one per step. "God" in any case names GOD and adds it. A bare
        // /hacks gives three lines: every hack, the ones he may use and the ones he has on. REACH
        // is refused for lack of permission, FLYHACK is unknown, and the second GOD removes the
        // hack.
        command(guest, "hacks God");
        command(guest, "hacks");
        command(guest, "hacks reach");
        command(guest, "hacks flyhack");
        command(guest, "hacks GOD");
        assertEquals(Arrays.asList("\u00a7cAdded hack GOD", "\u00a74Existing hacks: \u00a7cAIMBOT, DERP, FORCEFIELD_LOOK, FORCEFIELD_MOB, "
                + "FORCEFIELD_PLAYER, GOD, JESUS, NO_KNOCKBACK, PARTICLES, REACH, SNEAK, SPEEDHACK.", "\u00a74Hacks you can use: \u00a7cGOD.",
                "\u00a74Enabled hacks: \u00a7cGOD.", "\u00a7cYou do not have permission to use this hack", "\u00a7cHack not found",
                "\u00a7cRemoved hack GOD"), guest.messages);
        final List<String> said = new ArrayList<String>();
        // A sender that is not a Player is turned away both for the listing and for a toggle.
        CommandSender console = new CommandSender() {
            public String getName() {
                return "CONSOLE";
            }

            public void sendMessage(String message) {
                said.add(message);
            }
        };
        command(console, "hacks");
        command(console, "hacks god");
        assertEquals(Arrays.asList("\u00a7cOnly players can use hacks", "\u00a7cOnly players can use hacks"), said);
    }

    @Test
    public void forcefieldHitsVisibleLivingEntitiesInReach() throws Exception {
        // The near mob is 2 blocks east and the far one 4 blocks to -z. The plain entity 1 block
        // east is not living and must never be hit. Alex is 2 to +z and visible. Hidden stands 2
        // to -x but is in Steve's hidden set, so he is skipped even once players are targets.
        Entity near = mob(2, 0);
        Entity far = mob(0, -4);
        new Entity(new Location(world, 1.5, 64, 0.5));
        Player seen = new CraftPlayer("Alex", new Location(world, 0.5, 64, 2.5));
        player.hidden.add(new CraftPlayer("Hidden", new Location(world, -1.5, 64, 0.5)));
        command(player, "hacks forcefield_mob");
        // The test expects no packets in the first four ticks and one attack round on the fifth.
        ticks(4);
        assertEquals(Collections.emptyList(), packets(player));
        ticks(1);
        // Only the near mob is hit in the first round, as far is out of reach and players are not
        // yet targets.
        assertEquals(Arrays.asList(attack(near), swing()), packets(player));
        command(player, "hacks forcefield_player");
        command(player, "hacks reach");
        ticks(5);
        // The next round, five ticks later, also reaches the far mob and Alex. The attack and
        // swing pairs come in the order the targets were created.
        assertEquals(Arrays.asList(attack(near), swing(), attack(far), swing(), attack(seen), swing()), packets(player));
    }

    @Test
    public void forcefieldLookTurnsBeforeEachAttack() throws Exception {
        Entity target = mob(2, 0);
        command(player, "hacks forcefield_mob");
        command(player, "hacks forcefield_look");
        ticks(5);
        // A yaw of -90 faces +x, toward the mob at x 2.5, as lookAt gives in lookAtFacesTheTarget.
        // The look packet comes ahead of the attack and the swing.
        assertEquals(Arrays.asList("Packet10Flying x=0.5 y=64.0 z=0.5 stance=71.62 yaw=-90.0 pitch=-0.0 g=true hasLook=true",
                attack(target), swing()), packets(player));
    }

    @Test
    public void derpLooksAboutEveryTwoTicks() throws Exception {
        command(player, "hacks derp");
        ticks(4);
        List<String> packets = packets(player);
        // Two look packets in four ticks. The angles are not fixed by the test, so only the
        // unchanged position and hasLook are matched.
        assertEquals(2, packets.size());
        for (String packet : packets)
            assertTrue(packet, packet.matches("Packet10Flying x=0.5 y=64.0 z=0.5 .* hasLook=true"));
    }

    @Test
    public void aimbotAttacksTheNearestOnLeftClick() throws Exception {
        command(player, "hacks aimbot");
        // With no mob about, a left click is left alone.
        assertFalse(fire(new PlayerInteractEvent(player, Action.LEFT_CLICK_AIR)).isCancelled());
        mob(3, 0);
        Entity nearer = mob(0, -2);
        // A right click never triggers the aimbot, even with mobs in range.
        assertFalse(fire(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR)).isCancelled());
        // Of the mobs 3 and 2 blocks away, the nearer one at z -1.5 is chosen, so Steve turns to
        // yaw -180, facing -z. He stays where he is, and only an attack packet is queued, with no
        // swing.
        assertTrue(fire(new PlayerInteractEvent(player, Action.LEFT_CLICK_BLOCK)).isCancelled());
        assertEquals(-180, player.getLocation().getYaw(), 0.001);
        assertEquals(0.5, player.getLocation().getZ(), 0);
        assertEquals(Arrays.asList(attack(nearer)), packets(player));
    }

    @Test
    public void godNoKnockbackSprintAndSneak() throws Exception {
        // The test ties sprinting to PARTICLES and sneaking to SNEAK. Both flags go up when those
        // hacks are added, and their toggle-off events are cancelled. Removing the two hacks
        // lowers both flags and lets the events through.
        for (String hack : new String[] { "god", "no_knockback", "particles", "sneak" })
            command(player, "hacks " + hack);
        // GOD brings damage 4 down to 0, and NO_KNOCKBACK cancels the velocity event.
        assertEquals(0, fire(new EntityDamageEvent(player, 4)).getDamage());
        assertTrue(fire(new PlayerVelocityEvent(player)).isCancelled());
        assertTrue(player.sprinting && player.sneaking);
        assertTrue(fire(new PlayerToggleSprintEvent(player, false)).isCancelled());
        assertTrue(fire(new PlayerToggleSneakEvent(player, false)).isCancelled());
        command(player, "hacks particles");
        command(player, "hacks sneak");
        assertFalse(player.sprinting || player.sneaking);
        assertFalse(fire(new PlayerToggleSprintEvent(player, false)).isCancelled());
        assertFalse(fire(new PlayerToggleSneakEvent(player, false)).isCancelled());
    }

    @Test
    public void jesusShowsLiquidBelowAsIceToThePlayerAlone() throws Exception {
        // Steve moves to block 1,64,0. The test expects liquid one or two blocks below and within
        // three blocks across to be shown as ice. The water four blocks off in x, the water level
        // with his feet and the stone are not sent.
        new Location(world, 4, 62, -3).getBlock().setType(Material.WATER);
        new Location(world, -2, 63, 1).getBlock().setType(Material.LAVA);
        new Location(world, 1, 63, 1).getBlock().setType(Material.STONE);
        new Location(world, -3, 63, 0).getBlock().setType(Material.WATER);
        new Location(world, 1, 64, 0).getBlock().setType(Material.WATER);
        command(player, "hacks jesus");
        fire(new PlayerMoveEvent(player, new Location(world, 1.5, 64, 0.5)));
        // sentBlocks sorts its keys as text, so "-2,63,1" comes before "4,62,-3".
        assertEquals("{-2,63,1=ICE, 4,62,-3=ICE}", player.sentBlocks.toString());
        // The ice is shown to Steve alone; the world still holds water there.
        assertEquals(Material.WATER, world.blocks.get("4,62,-3"));
    }

    @Test
    public void speedhackBoostIsTakenBackOnRemoveAndDisable() throws Exception {
        command(player, "hacks speedhack");
        // The walk speed rises from the default 0.2 to 0.25 while the hack is on, then falls back
        // when it is removed or the plug-in is disabled.
        assertEquals(0.25, player.getWalkSpeed(), 1e-6);
        command(player, "hacks speedhack");
        assertEquals(0.2, player.getWalkSpeed(), 1e-6);
        command(player, "hacks speedhack");
        disable();
        assertEquals(0.2, player.getWalkSpeed(), 1e-6);
    }

    @Test
    public void quitDropsThePlayer() throws Exception {
        mob(1, 0);
        command(player, "hacks speedhack");
        command(player, "hacks forcefield_mob");
        fire(new PlayerQuitEvent(player));
        // After the quit, five ticks bring no attack on the mob one block east. The boost is gone
        // once the plug-in is disabled.
        ticks(5);
        disable();
        assertEquals(0.2, player.getWalkSpeed(), 1e-6);
        assertEquals(Collections.emptyList(), packets(player));
    }

    @Test
    public void lookAtFacesTheTarget() {
        Location from = new Location(world, 0, 64, 0);
        from.setYaw(90);
        // lookAt returns a new location, leaving from at yaw 90. A target 5 to +x gives yaw -90
        // and one 5 to -z gives -180. A target 6 straight up gives pitch -90. One a block down and
        // a block to +z gives yaw 0 and pitch 45, as looking down is positive.
        assertFacing(-90, 0, Hacks.lookAt(from, new Location(world, 5, 64, 0)));
        assertFacing(-180, 0, Hacks.lookAt(from, new Location(world, 0, 64, -5)));
        assertFacing(0, -90, Hacks.lookAt(from, new Location(world, 0, 70, 0)));
        assertFacing(0, 45, Hacks.lookAt(from, new Location(world, 0, 63, 1)));
        assertEquals(90, from.getYaw(), 0);
    }

    /**
     * Yaw and pitch are floats worked out by trigonometry, hence the 0.001 tolerance.
     */
    private static void assertFacing(float yaw, float pitch, Location location) {
        assertEquals(yaw, location.getYaw(), 0.001);
        assertEquals(pitch, location.getPitch(), 0.001);
    }
}
