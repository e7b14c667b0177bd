// Stand-in for the game itself (host stub): loads the mod, ticks a server and a client level in one JVM,
// keeps each server entity's client twin in step, draws frames, and plays the player's actions.
package host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class GameHost {
    /** Subscribers on the shared game bus from an earlier boot in this JVM. */
    private static final List<Class<?>> gameSubscribers = new ArrayList<>();

    public final IEventBus modBus = BusBuilder.builder().build();
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel serverLevel = new ServerLevel(server);
    public final ServerPlayer serverPlayer = new ServerPlayer(serverLevel);
    public final Minecraft mc = new Minecraft();
    public final ClientLevel clientLevel = new ClientLevel();
    public final LocalPlayer player = new LocalPlayer(clientLevel);
    public Object mod;
    public List<KeyMapping> keyMappings = List.of();
    public final Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();

    // What the last frame did
    public float[] cameraAngles;
    public final List<ResourceLocation> cancelledLayers = new ArrayList<>();
    public boolean playerRenderCancelled;
    public final Map<RenderType, Integer> vertices = new HashMap<>();
    public final List<Entity> rendered = new ArrayList<>();

    private GameHost() {
        player.setUUID(serverPlayer.getUUID());
        player.setId(serverPlayer.getId());
        serverLevel.addFreshEntity(serverPlayer);
        clientLevel.addFreshEntity(player);
        serverPlayer.setPos(0.5, 64, 0.5);
        player.setPos(0.5, 64, 0.5);
        mc.player = player;
        mc.level = clientLevel;
        PacketDistributor.connectedPlayer = serverPlayer;
    }

    /** Loads the mod as the game does: constructs it, registers its subscribers and posts the start-up events. */
    public static GameHost boot(Class<?> modClass, Class<?>... subscribers) {
        System.setProperty("java.awt.headless", "true");
        FMLEnvironment.dist = Dist.CLIENT;
        GameHost host = new GameHost();
        for (Class<?> c : gameSubscribers) NeoForge.EVENT_BUS.unregister(c);
        gameSubscribers.clear();
        try {
            String modId = modClass.getAnnotation(Mod.class).value();
            host.mod = modClass.getConstructor(IEventBus.class, ModContainer.class)
                    .newInstance(host.modBus, new ModContainer(modId));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass, e);
        }
        for (Class<?> s : subscribers) {
            EventBusSubscriber sub = s.getAnnotation(EventBusSubscriber.class);
            if (sub == null || !List.of(sub.value()).contains(FMLEnvironment.dist)) continue;
            if (sub.bus() == EventBusSubscriber.Bus.MOD) {
                host.modBus.register(s);
            } else {
                NeoForge.EVENT_BUS.register(s);
                gameSubscribers.add(s);
            }
        }
        host.modBus.post(new RegisterEvent(Registries.SOUND_EVENT));
        host.modBus.post(new RegisterEvent(Registries.ENTITY_TYPE));
        host.modBus.post(new RegisterEvent(Registries.ITEM));
        host.modBus.post(new RegisterEvent(Registries.CREATIVE_MODE_TAB));
        host.modBus.post(new FMLCommonSetupEvent());
        host.modBus.post(new EntityAttributeCreationEvent());
        host.modBus.post(new RegisterPayloadHandlersEvent());
        host.keyMappings = host.modBus.post(new RegisterKeyMappingsEvent()).getMappings();
        for (KeyMapping k : host.keyMappings) while (k.consumeClick()) k.release();
        var renderersEvent = host.modBus.post(new EntityRenderersEvent.RegisterRenderers());
        renderersEvent.getProviders().forEach((type, provider) ->
                host.renderers.put(type, provider.create(new EntityRendererProvider.Context())));
        return host;
    }

    private static <T extends Event> T post(T event) { return NeoForge.EVENT_BUS.post(event); }

    // ── time ──

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    /** One game tick: the client, then the server, then what the network brings the client. */
    public void tick() {
        // Client entities tick before server ones on one thread, unlike the game, whose integrated
        // server ticks on its own thread. Client copies see server changes only at the sync that
        // ends the tick.
        post(new PlayerTickEvent.Pre(player));
        tickAll(clientLevel);
        post(new PlayerTickEvent.Post(player));
        post(new LevelTickEvent.Post(clientLevel));
        mc.runTasks();
        mc.getSoundManager().tick();
        tickAll(serverLevel);
        serverLevel.removeDiscarded();
        sync();
    }

    private static void tickAll(Level level) {
        for (Entity e : level.getAllEntities()) {
            if (e.isRemoved()) continue;
            e.setOldPosAndRot();
            e.tickCount++;
            e.tick();
        }
    }

    /** Each server entity's client twin: created by its type under the same id, then kept in step. */
    private void sync() {
        for (Entity e : serverLevel.getAllEntities()) {
            if (e instanceof Player) continue;
            Entity twin = clientLevel.getEntity(e.getId());
            if (twin == null || twin.isRemoved()) {
                twin = e.getType().create(clientLevel);
                twin.setId(e.getId());
                twin.setUUID(e.getUUID());
                twin.getEntityData().copyFrom(e.getEntityData());
                twin.setPos(e.getX(), e.getY(), e.getZ());
                twin.setYRot(e.getYRot());
                twin.setXRot(e.getXRot());
                clientLevel.addFreshEntity(twin);
            }
            // The whole entity-data set is copied every tick, whereas the game sends only changed
            // values.
            twin.getEntityData().copyFrom(e.getEntityData());
            twin.lerpTo(e.getX(), e.getY(), e.getZ(), e.getYRot(), e.getXRot(), 3);
            twin.lerpMotion(e.getDeltaMovement().x, e.getDeltaMovement().y, e.getDeltaMovement().z);
        }
        for (Entity twin : clientLevel.getAllEntities()) {
            if (twin instanceof Player) continue;
            Entity source = serverLevel.getEntity(twin.getId());
            if (source == null || source.isRemoved()) twin.discard();
        }
        clientLevel.removeDiscarded();

        Entity ridden = serverPlayer.getVehicle() == null ? null : clientLevel.getEntity(serverPlayer.getVehicle().getId());
        if (ridden != player.getVehicle()) {
            player.stopRiding();
            if (ridden != null) player.startRiding(ridden);
        }
        if (ridden == null) player.setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        player.setInvisible(serverPlayer.isInvisible());
    }

    /** The server entity's client twin. */
    public Entity twin(Entity serverEntity) { return clientLevel.getEntity(serverEntity.getId()); }

    // ── frames ──

    /** Draws one frame and returns the GUI image it painted. */
    public GuiGraphics frame() {
        var angles = post(new ViewportEvent.ComputeCameraAngles(player.getYRot(), player.getXRot(), 0f));
        cameraAngles = new float[]{angles.getYaw(), angles.getPitch(), angles.getRoll()};
        int w = mc.getWindow().getGuiScaledWidth(), h = mc.getWindow().getGuiScaledHeight();
        GuiGraphics g = new GuiGraphics(w, h);
        cancelledLayers.clear();
        for (ResourceLocation layer : VanillaGuiLayers.ALL) {
            if (post(new RenderGuiLayerEvent.Pre(layer)).isCanceled()) cancelledLayers.add(layer);
        }
        vertices.clear();
        rendered.clear();
        // Vertices are only counted per render type and nothing is drawn. Colour and normal calls
        // are ignored.
        MultiBufferSource buffers = type -> new CountingConsumer(type);
        for (Entity e : clientLevel.getAllEntities()) {
            @SuppressWarnings("unchecked")
            EntityRenderer<Entity> r = (EntityRenderer<Entity>) renderers.get(e.getType());
            if (r == null) continue;
            // Each entity draws into a fresh PoseStack at partial tick 1 and full brightness,
            // without the game's translation by the entity's offset from the camera.
            r.render(e, e.getYRot(), 1f, new PoseStack(), buffers, 0xF000F0);
            rendered.add(e);
        }
        playerRenderCancelled = post(new RenderPlayerEvent.Pre(player)).isCanceled();
        post(new RenderGuiEvent.Post(g));
        if (mc.screen != null) mc.screen.render(g, 0, 0, 1f);
        return g;
    }

    private final class CountingConsumer implements VertexConsumer {
        private final RenderType type;

        CountingConsumer(RenderType type) { this.type = type; }

        @Override public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
            vertices.merge(type, 1, Integer::sum);
            return this;
        }
        @Override public VertexConsumer setColor(int r, int g, int b, int a) { return this; }
        @Override public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) { return this; }
    }

    // ── the player's actions ──

    public void give(ItemStack stack) { serverPlayer.getInventory().add(stack); }

    public void look(float yaw, float pitch) {
        for (Player p : List.of(player, serverPlayer)) {
            p.setYRot(yaw);
            p.setXRot(pitch);
        }
    }

    /** Right-click on the top of a block with the held item. */
    public InteractionResult useItemOn(BlockPos pos) {
        // Only the event can refuse the use here. The block's own use, which the game tries before
        // the item's useOn, is skipped.
        if (post(new PlayerInteractEvent.RightClickBlock(serverPlayer, pos)).isCanceled()) return InteractionResult.FAIL;
        ItemStack held = serverPlayer.getMainHandItem();
        if (held.isEmpty()) return InteractionResult.PASS;
        Vec3 top = new Vec3(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5);
        return held.getItem().useOn(new UseOnContext(serverPlayer, InteractionHand.MAIN_HAND,
                new BlockHitResult(top, Direction.UP, pos, false)));
    }

    /** Right-click on an entity (either side's copy), handled by the server. */
    public InteractionResult interact(Entity target, InteractionHand hand) {
        // Calls Entity.interact on the server copy directly, without the
        // PlayerInteractEvent.EntityInteract that NeoForge posts first in the game.
        return serverLevel.getEntity(target.getId()).interact(serverPlayer, hand);
    }

    /** Left-click on an entity. */
    public boolean attack(Entity target) {
        Entity onServer = serverLevel.getEntity(target.getId());
        if (post(new AttackEntityEvent(serverPlayer, onServer)).isCanceled()) return false;
        // Damage is a fixed 1 from a player-attack source, rather than the attack-damage attribute
        // and strength scaling the game uses.
        return onServer.hurt(serverLevel.damageSources().playerAttack(serverPlayer), 1f);
    }

    public void leftClickEmpty() { post(new PlayerInteractEvent.LeftClickEmpty(player)); }

    /** Right-click in the air with the held item; false when the use was refused. */
    public boolean rightClickItem() {
        // Only the event decides the result. The held item's use method is never called, unlike in
        // the game.
        return !post(new PlayerInteractEvent.RightClickItem(serverPlayer, InteractionHand.MAIN_HAND)).isCanceled();
    }

    /** Mouse wheel; true when something took the scroll. */
    public boolean scroll(double delta) { return post(new InputEvent.MouseScrollingEvent(delta)).isCanceled(); }

    /** The mod's key mapping with that name (key.renlalix.*). */
    public KeyMapping key(String name) {
        return keyMappings.stream().filter(k -> k.getName().equals(name)).findFirst().orElseThrow();
    }

    public void press(KeyMapping key) {
        key.press();
        if (key == mc.options.keyShift) setShift(true);
    }

    public void release(KeyMapping key) {
        key.release();
        if (key == mc.options.keyShift) setShift(false);
    }

    public void click(KeyMapping key) { key.click(); }

    private void setShift(boolean down) {
        player.setShiftKeyDown(down);
        serverPlayer.setShiftKeyDown(down);
    }
}
