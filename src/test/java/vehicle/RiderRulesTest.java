/*
 * Boards a tank on one host and checks that the rider is shielded from damage and kept from the
 * world. It then sneaks off and repeats each check to see the rules lifted. While riding, damage
 * is refused and health is unchanged, block use, block breaking and item use are cancelled, and
 * attack charge stays at zero. The hotbar is forced back to slot 0, six HUD layers are cancelled
 * and the player model is not drawn.
 */
package vehicle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import host.GameHost;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

class RiderRulesTest {

    /**
     * Posts a left-click on the block the test also right-clicks, and returns true when any
     * subscriber cancelled it.
     */
    private static boolean breakRefused(GameHost host) {
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(host.serverPlayer, new BlockPos(3, 63, 3))).isCanceled();
    }

    @Test
    void ridersAreShieldedAndKeptFromTheWorld() {
        GameHost host = Play.boot();
        Play.board(host, ModItems.ABRAMS_ITEM.get(), Tank.class);
        float health = host.serverPlayer.getHealth();

        assertFalse(host.serverPlayer.hurt(host.serverLevel.damageSources().generic(), 5f));
        assertEquals(health, host.serverPlayer.getHealth());
        assertEquals(InteractionResult.FAIL, host.useItemOn(new BlockPos(3, 63, 3)));
        assertTrue(breakRefused(host));
        assertFalse(host.rightClickItem());

        // The five ticks give the attack charge time to build, so a zero right after the empty
        // swing means the charge was held down rather than simply not ready.
        host.tick(5);
        host.leftClickEmpty();
        assertEquals(0f, host.player.getAttackStrengthScale(0f));

        host.player.getInventory().selected = 4;
        host.tick();
        assertEquals(0, host.player.getInventory().selected);

        host.frame();
        assertEquals(Set.of(VanillaGuiLayers.HOTBAR, VanillaGuiLayers.EXPERIENCE_BAR, VanillaGuiLayers.EXPERIENCE_LEVEL,
                VanillaGuiLayers.SELECTED_ITEM_NAME, VanillaGuiLayers.CROSSHAIR, VanillaGuiLayers.JUMP_METER),
                Set.copyOf(host.cancelledLayers));
        assertTrue(host.playerRenderCancelled);

        // On foot, none of this applies.
        ControlsTest.tap(host, host.mc.options.keyShift);
        // One tick after the sneak tap lets the dismount reach the client player before the
        // on-foot checks run.
        host.tick();
        assertTrue(host.serverPlayer.hurt(host.serverLevel.damageSources().generic(), 5f));
        // The health read before boarding still holds here because the ridden hit was refused.
        assertEquals(health - 5f, host.serverPlayer.getHealth());
        assertEquals(InteractionResult.PASS, host.useItemOn(new BlockPos(3, 63, 3)));
        assertFalse(breakRefused(host));
        assertTrue(host.rightClickItem());
        host.tick(5);
        host.leftClickEmpty();
        assertNotEquals(0f, host.player.getAttackStrengthScale(0f));
        host.player.getInventory().selected = 4;
        host.tick();
        assertEquals(4, host.player.getInventory().selected);
        host.frame();
        assertTrue(host.cancelledLayers.isEmpty());
        assertFalse(host.playerRenderCancelled);
    }
}
