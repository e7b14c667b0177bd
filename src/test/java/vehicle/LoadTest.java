/*
 * Boots the mod and checks what it registers: the entry counts of its deferred registers, and that
 * every holder is bound. It also checks the network payload types, key mappings, renderers,
 * creative tab contents and a setup log line. Log output is caught by an in-memory appender on the
 * mod logger, attached for the test and removed in finally.
 */
package vehicle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.renlalix.core.RenlaLix;

import host.GameHost;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredHolder;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.Test;

class LoadTest {

    @Test
    void loadRegistersEverythingAndLogsSetup() {
        List<String> logged = new ArrayList<>();
        // Records each event's formatted message into logged; the appender is started before it is
        // attached, since log4j passes events only to started appenders.
        AbstractAppender appender = new AbstractAppender("capture", null, null, true, Property.EMPTY_ARRAY) {
            @Override public void append(LogEvent event) { logged.add(event.getMessage().getFormattedMessage()); }
        };
        appender.start();
        Logger logger = (Logger) RenlaLix.LOGGER;
        logger.addAppender(appender);
        // INFO level so the setup message is not filtered out before it reaches the appender.
        logger.setLevel(Level.INFO);
        try {
            GameHost host = Play.boot();
            assertEquals(11, ModItems.ITEMS.getEntries().size());
            assertEquals(1, ModItems.CREATIVE_TABS.getEntries().size());
            assertEquals(10, ModEntities.ENTITY_TYPES.getEntries().size());
            assertEquals(9, ModSounds.SOUND_EVENTS.getEntries().size());
            for (var register : List.of(ModItems.ITEMS, ModItems.CREATIVE_TABS, ModEntities.ENTITY_TYPES, ModSounds.SOUND_EVENTS)) {
                assertTrue(register.getEntries().stream().allMatch(DeferredHolder::isBound));
            }
            // Only requires the six payload types to be among the registered keys; other types may
            // be present as well.
            assertTrue(PayloadRegistrar.REGISTERED.keySet().containsAll(List.of(VehicleControlPacket.TYPE,
                    ServiceActionPacket.TYPE, ServiceRequestPacket.TYPE, FuelGuiPayload.TYPE, ArmorHitPacket.TYPE,
                    ArmorDamagePacket.TYPE)));
            assertEquals(6, host.keyMappings.size());
            assertEquals(10, host.renderers.size());
            assertTrue(logged.stream().anyMatch(m -> m.contains("Common setup complete")));
        } finally {
            // Removing the appender in finally stops it capturing into later tests even when an
            // assertion fails.
            logger.removeAppender(appender);
        }
    }

    @Test
    void creativeTabListsTheItemsInOrder() {
        Play.boot();
        List<Item> shown = ModItems.MILITARY_TAB.get().getDisplayItems().stream().map(ItemStack::getItem).toList();
        // The tab must list every registered item, once each, in registration order.
        assertEquals(ModItems.ITEMS.getEntries().stream().map(h -> (Item) h.get()).toList(), shown);
        assertEquals(ModItems.ABRAMS_ITEM.get(), ModItems.MILITARY_TAB.get().getIconItem().getItem());
    }
}
