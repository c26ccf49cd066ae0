/*
 * Registers the dream_sakura command tree and carries out its branches: nicknames, titles, skin
 * replacement under "Makeover", timed render effects on entities, one-shot particle effects and
 * item-clear controls. registerCommands attaches every branch to one root node, gated by a single
 * requires predicate, and registers that root once at the end. Most branches first write to
 * PlayerDataStore or an effect manager and only then push the change out through PacketHandler,
 * refresh or syncToClientOnJoin. performHuanpi and performRestore mirror each other: one stores a
 * replacement name and puts the looked-up textures on the player's own profile, the other clears
 * both, and each ends with refresh plus a PacketSyncHuanpi to tracking clients.
 */
package com.core.dream_sakura.commands;

import com.core.dream_sakura.client.LightSpikeSpawnPacket;
import com.core.dream_sakura.client.render.miku_supreme.MikuManager;
import com.core.dream_sakura.client.render.miku_supreme.MikuSupremeCioraStManager;
import com.core.dream_sakura.client.render.miku_supreme.MikuSupremeManager;
import com.core.dream_sakura.client.render.particle.BlackHoleEffectHandler;
import com.core.dream_sakura.client.render.particle.HuntFlyingStarEffectHandler;
import com.core.dream_sakura.client.render.particle.LaserBeamMagicCircleParticleHandler;
import com.core.dream_sakura.client.render.particle.LightSpikeParticleHandler;
import com.core.dream_sakura.client.render.particle.ShockwaveEffectHandler;
import com.core.dream_sakura.client.render.particle.SlashEffectParticleHandler;
import com.core.dream_sakura.config.ItemClearConfig;
import com.core.dream_sakura.config.PlayerDataStore;
import com.core.dream_sakura.config.PlayerTitleData;
import com.core.dream_sakura.config.SpecialTitleRegistry;
import com.core.dream_sakura.events.DreamFinaleEventHandler;
import com.core.dream_sakura.events.handler.ItemClearHandler;
import com.core.dream_sakura.network.BlackHoleEffectPacket;
import com.core.dream_sakura.network.EntityEffectSyncPacket;
import com.core.dream_sakura.network.HuntFlyingStarEffectPacket;
import com.core.dream_sakura.network.LaserBeamSyncPacket;
import com.core.dream_sakura.network.PacketHandler;
import com.core.dream_sakura.network.PacketSyncHuanpi;
import com.core.dream_sakura.network.ShockwaveEffectPacket;
import com.core.dream_sakura.network.SlashEffectPacket;
import com.core.dream_sakura.power.DreamSakuraHealthManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.util.Base64;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.Random;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Forge finds registerCommands through the EventBusSubscriber annotation. The class has no fields,
 * so branches share state only through the static stores, managers and handlers they call.
 */
@Mod.EventBusSubscriber(modid = "dream_sakura")
public class dream_sakuraCommands {

    /**
     * Runs once per RegisterCommandsEvent and builds the whole tree on the event's dispatcher.
     * Each baseCommand.then(...) below adds one top-level branch. Brigadier runs the executes of
     * the deepest node whose arguments parse, so "blackhole spawn" with no coordinates runs the
     * executes attached to the spawn literal itself.
     */
    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // 根指令：/dream_sakura
        LiteralArgumentBuilder<CommandSourceStack> baseCommand = Commands.m_82127_("dream_sakura")
                .requires(source -> source.m_6761_(4) ||
                        (source.m_230896_() != null && DreamFinaleEventHandler.hasDreamFinale(source.m_230896_())));

        // --- 换皮 (Makeover) ---
        baseCommand.then(Commands.m_82127_("Makeover")
                .then(Commands.m_82129_("id", StringArgumentType.string())
                        .executes(context -> performHuanpi(
                                context.getSource(),
                                StringArgumentType.getString(context, "id"))))
                .then(Commands.m_82127_("restore")
                        .executes(context -> performRestore(context.getSource()))));

        // --- 改名 (Rename) ---
        // 容错：如果名字太长，提示用户
        baseCommand.then(Commands.m_82127_("Rename")
                .then(Commands.m_82127_("clear").executes(context -> {
                    ServerPlayer player = context.getSource().m_81375_();
                    // The nickname is cleared in the store before refreshDisplayName and
                    // syncToClientOnJoin run. Every title and name branch in this file keeps the
                    // same write-then-push order.
                    PlayerDataStore.clearNickname(player);
                    player.refreshDisplayName();
                    DreamFinaleEventHandler.syncToClientOnJoin(player);
                    context.getSource().m_288197_(() -> Component.m_237113_("§a名字已还原"), true);
                    return 1;
                }))
                .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                        .executes(context -> {
                            ServerPlayer player = context.getSource().m_81375_();
                            // greedyString takes the rest of the input, so the name may contain
                            // spaces: "Rename Sakura Miku" yields "Sakura Miku".
                            String newName = StringArgumentType.getString(context, "name");

                            // 检查长度：最多 16 个字符
                            if (newName.length() > 16) {
                                // The limit counts Java chars, and any § formatting codes typed
                                // into the name count too. Exactly 16 passes; 17 is refused with
                                // result 0 and nothing is stored.
                                context.getSource().m_81352_(Component.m_237113_("§c名字太长了，最多16个字！"));
                                return 0;
                            }
                            PlayerDataStore.setNickname(player, newName);
                            player.refreshDisplayName();
                            DreamFinaleEventHandler.syncToClientOnJoin(player);
                            context.getSource().m_288197_(() -> Component.m_237113_("§a你的名字已更改为: " + newName), true);
                            return 1;
                        })));

        // --- 头衔 (Title) ---
        baseCommand.then(Commands.m_82127_("Title")
                // 清除头衔：仅允许清除非特殊玩家，且无梦樱血量的玩家
                .then(Commands.m_82127_("clear")
                        .executes(context -> {
                            // Clearing one's own title is refused for players listed in
                            // SpecialTitleRegistry and for anyone with a positive
                            // getDreamSakuraHealth value. Each refusal sends its own error key and
                            // returns 0 before the store is touched.
                            ServerPlayer player = context.getSource().m_81375_();
                            // 特殊玩家保护
                            if (SpecialTitleRegistry.isSpecialPlayer(player.m_20148_())) {
                                context.getSource().m_81352_(Component.m_237115_("command.dream_sakura.title.disrespectful"));
                                return 0;
                            }
                            // 梦樱血量保护
                            float dreamHealth = DreamSakuraHealthManager.getDreamSakuraHealth(player);
                            // Any value above zero blocks, so 0.0 passes while 0.01 is refused.
                            if (dreamHealth > 0) {
                                context.getSource().m_81352_(Component.m_237115_("command.dream_sakura.title.blocked_by_health"));
                                return 0;
                            }
                            PlayerDataStore.clearTitle(player);
                            player.refreshDisplayName();
                            DreamFinaleEventHandler.syncToClientOnJoin(player);
                            context.getSource().m_288197_(() -> Component.m_237115_("command.dream_sakura.title.cleared"), true);
                            return 1;
                        })
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .executes(context -> {
                                    // Unlike the single-player form, blocked targets are skipped
                                    // with no message, and the reply counts only the cleared ones.
                                    // With three targets where one is special, count ends at 2.
                                    // The command result is 1 even when count is 0.
                                    Collection<ServerPlayer> targets = EntityArgument.m_91477_(context, "targets");
                                    int count = 0;
                                    for (ServerPlayer target : targets) {
                                        // 每个目标独立检查
                                        if (SpecialTitleRegistry.isSpecialPlayer(target.m_20148_())) continue;
                                        float dreamHealth = DreamSakuraHealthManager.getDreamSakuraHealth(target);
                                        if (dreamHealth > 0) continue;
                                        PlayerDataStore.clearTitle(target);
                                        target.refreshDisplayName();
                                        DreamFinaleEventHandler.syncToClientOnJoin(target);
                                        count++;
                                    }
                                    // count is copied into finalCount because the message lambda
                                    // may capture only an effectively final local.
                                    int finalCount = count;
                                    context.getSource().m_288197_(() -> Component.m_237113_("§a已为 §e" + finalCount + " §a个玩家清除头衔"), true);
                                    return 1;
                                })))
                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                        .then(Commands.m_82129_("text", StringArgumentType.string())
                                .suggests((context, builder) -> {
                                    // The suggestion is a pair of empty quotes. An empty text
                                    // passes every saveTitle check and is stored as "[]".
                                    builder.suggest("\"\"", Component.m_237115_("command.dream_sakura.title.suggest"));
                                    return builder.buildFuture();
                                })
                                .executes(context -> {
                                    // Without a color argument, every target gets "blue". The
                                    // result is the sum of saveTitle's returns, which is the
                                    // number of targets that actually got the title; it is 0 when
                                    // all were refused.
                                    Collection<ServerPlayer> targets = EntityArgument.m_91477_(context, "targets");
                                    String text = StringArgumentType.getString(context, "text");
                                    int count = 0;
                                    for (ServerPlayer target : targets) {
                                        count += saveTitle(target, text, "blue", context.getSource());
                                    }
                                    return count;
                                })
                                .then(Commands.m_82129_("color", StringArgumentType.string())
                                        // 提供颜色补全
                                        .suggests((context, builder) -> {
                                            // These are only completion hints. Any string reaches
                                            // saveTitle, which accepts it whenever
                                            // TextColor.m_131268_ returns non-null for it.
                                            builder.suggest("white");
                                            builder.suggest("red");
                                            builder.suggest("blue");
                                            builder.suggest("gold");
                                            return builder.buildFuture();
                                        })
                                        .executes(context -> {
                                            // Same loop as the two-argument form, but with the
                                            // typed color. Each target is checked on its own, so
                                            // one refusal does not stop the rest.
                                            Collection<ServerPlayer> targets = EntityArgument.m_91477_(context, "targets");
                                            String text = StringArgumentType.getString(context, "text");
                                            String color = StringArgumentType.getString(context, "color");
                                            int count = 0;
                                            for (ServerPlayer target : targets) {
                                                count += saveTitle(target, text, color, context.getSource());
                                            }
                                            return count;
                                        }))))
        );

        // --- MikuSupreme 特效指令 ---
        baseCommand.then(Commands.m_82127_("miku_supreme")
                .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                        .then(Commands.m_82129_("duration", IntegerArgumentType.integer(0))
                                .executes(context -> {
                                    // Each entity is activated in MikuSupremeManager on this side
                                    // first. The packet then repeats the activation to clients
                                    // tracking the entity and to the entity itself.
                                    Collection<? extends Entity> entities = EntityArgument.m_91461_(context, "targets");
                                    // duration only has a lower bound of 0. The chat reply reports
                                    // it as seconds, and the status branch reads the time left
                                    // back from the manager.
                                    int duration = IntegerArgumentType.getInteger(context, "duration");
                                    int count = 0;

                                    for (Entity entity : entities) {
                                        MikuSupremeManager.activate(entity, duration);
                                        // 发送包到客户端同步
                                        if (!entity.m_9236_().f_46443_) {
                                            // The packet is sent only when f_46443_ on the
                                            // entity's level is false. It carries duration × 20,
                                            // so "duration 5" goes out as 100, while the manager
                                            // was given 5.
                                            PacketHandler.INSTANCE.send(
                                                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity),
                                                    new EntityEffectSyncPacket(entity.m_20148_(), "miku_supreme", true, duration * 20)
                                            );
                                        }
                                        // No entity is skipped, so count always equals the number
                                        // selected. The command result stays 1 whatever the count.
                                        count++;
                                    }
                                    final int finalCount = count;
                                    context.getSource().m_288197_(() -> Component.m_237113_("§a已为 §e" + finalCount + " §a个实体激活 MikuSupreme 特效！持续时间: " + duration + " 秒"), true);
                                    return 1;
                                })))
                .then(Commands.m_82127_("off")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                                .executes(context -> {
                                    Collection<? extends Entity> entities = EntityArgument.m_91461_(context, "targets");
                                    int count = 0;

                                    for (Entity entity : entities) {
                                        // Deactivation sends the same packet type with the flag
                                        // false and a length of 0, again only when f_46443_ is
                                        // false.
                                        MikuSupremeManager.deactivate(entity);
                                        if (!entity.m_9236_().f_46443_) {
                                            PacketHandler.INSTANCE.send(
                                                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity),
                                                    new EntityEffectSyncPacket(entity.m_20148_(), "miku_supreme", false, 0)
                                            );
                                        }
                                        count++;
                                    }
                                    final int finalCount = count;
                                    context.getSource().m_288197_(() -> Component.m_237113_("§c已为 §e" + finalCount + " §c个实体禁用 MikuSupreme 特效"), true);
                                    return 1;
                                })))
                .then(Commands.m_82127_("status")
                        .then(Commands.m_82129_("target", EntityArgument.m_91449_())
                                .executes(context -> {
                                    // Reads a single Entity. remaining is shown exactly as
                                    // getRemainingTime returns it, and the texture path in the
                                    // reply is fixed text, not read from the manager. The result
                                    // is 1 whether the effect is on or off.
                                    Entity entity = EntityArgument.m_91452_(context, "target");
                                    boolean enabled = MikuSupremeManager.shouldRender(entity);
                                    int remaining = MikuSupremeManager.getRemainingTime(entity);

                                    if (enabled) {
                                        context.getSource().m_288197_(() -> Component.m_237113_("§aMikuSupreme 特效状态: §e启用\n§a剩余时间: §e" + remaining + " 秒\n§a纹理: §edream_sakura:textures/font/cat_paw.png"), true);
                                    } else {
                                        context.getSource().m_288197_(() -> Component.m_237113_("§cMikuSupreme 特效状态: 禁用"), true);
                                    }
                                    return 1;
                                }))));

        // --- MikuSupremeCioraSt 樱花特效指令 ---
        baseCommand.then(Commands.m_82127_("miku_supreme_ciorast")
                .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                        .then(Commands.m_82129_("duration", IntegerArgumentType.integer(0))
                                .executes(context -> {
                                    // Same activate, sync and report pattern as miku_supreme,
                                    // backed by MikuSupremeCioraStManager. Among the fields of
                                    // EntityEffectSyncPacket, only the key string
                                    // "miku_supreme_ciorast" tells this family apart from the
                                    // other two.
                                    Collection<? extends Entity> entities = EntityArgument.m_91461_(context, "targets");
                                    int duration = IntegerArgumentType.getInteger(context, "duration");
                                    int count = 0;

                                    for (Entity entity : entities) {
                                        MikuSupremeCioraStManager.activate(entity, duration);
                                        // 发送包到客户端同步
                                        if (!entity.m_9236_().f_46443_) {
                                            // Again duration × 20 is sent: 3 becomes 60.
                                            PacketHandler.INSTANCE.send(
                                                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity),
                                                    new EntityEffectSyncPacket(entity.m_20148_(), "miku_supreme_ciorast", true, duration * 20)
                                            );
                                        }
                                        count++;
                                    }
                                    final int finalCount = count;
                                    context.getSource().m_288197_(() -> Component.m_237113_("§d已为 §e" + finalCount + " §d个实体激活 MikuSupremeCioraSt 樱花特效！持续时间: " + duration + " 秒"), true);
                                    return 1;
                                })))
                .then(Commands.m_82127_("off")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                                .executes(context -> {
                                    Collection<? extends Entity> entities = EntityArgument.m_91461_(context, "targets");
                                    int count = 0;

                                    for (Entity entity : entities) {
                                        // The off path clears the manager first and then sends
                                        // false and 0 under the same key.
                                        MikuSupremeCioraStManager.deactivate(entity);
                                        if (!entity.m_9236_().f_46443_) {
                                            PacketHandler.INSTANCE.send(
                                                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity),
                                                    new EntityEffectSyncPacket(entity.m_20148_(), "miku_supreme_ciorast", false, 0)
                                            );
                                        }
                                        count++;
                                    }
                                    final int finalCount = count;
                                    context.getSource().m_288197_(() -> Component.m_237113_("§c已为 §e" + finalCount + " §c个实体禁用 MikuSupremeCioraSt 樱花特效"), true);
                                    return 1;
                                })))
                .then(Commands.m_82127_("status")
                        .then(Commands.m_82129_("target", EntityArgument.m_91449_())
                                .executes(context -> {
                                    Entity entity = EntityArgument.m_91452_(context, "target");
                                    // Status comes only from MikuSupremeCioraStManager. The other
                                    // two effect families are not consulted, so an entity can show
                                    // one effect as on and another as off.
                                    boolean enabled = MikuSupremeCioraStManager.shouldRender(entity);
                                    int remaining = MikuSupremeCioraStManager.getRemainingTime(entity);

                                    if (enabled) {
                                        context.getSource().m_288197_(() -> Component.m_237113_("§dMikuSupremeCioraSt 樱花特效状态: §e启用\n§d剩余时间: §e" + remaining + " 秒"), true);
                                    } else {
                                        context.getSource().m_288197_(() -> Component.m_237113_("§cMikuSupremeCioraSt 樱花特效状态: 禁用"), true);
                                    }
                                    return 1;
                                }))));

        // --- Miku 特效指令 ---
        baseCommand.then(Commands.m_82127_("miku")
                .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                        .then(Commands.m_82129_("duration", IntegerArgumentType.integer(0))
                                .executes(context -> {
                                    // Third copy of the pattern, keyed "miku" and backed by
                                    // MikuManager. A change to how one family syncs has to be
                                    // repeated in all three branches.
                                    Collection<? extends Entity> entities = EntityArgument.m_91461_(context, "targets");
                                    int duration = IntegerArgumentType.getInteger(context, "duration");
                                    int count = 0;

                                    for (Entity entity : entities) {
                                        MikuManager.activate(entity, duration);
                                        // 发送包到客户端同步
                                        if (!entity.m_9236_().f_46443_) {
                                            // Same condition on f_46443_ and the same × 20
                                            // scaling: duration 10 is sent as 200.
                                            PacketHandler.INSTANCE.send(
                                                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity),
                                                    new EntityEffectSyncPacket(entity.m_20148_(), "miku", true, duration * 20)
                                            );
                                        }
                                        count++;
                                    }
                                    final int finalCount = count;
                                    context.getSource().m_288197_(() -> Component.m_237113_("§b已为 §e" + finalCount + " §b个实体激活 Miku 特效！持续时间: " + duration + " 秒"), true);
                                    return 1;
                                })))
                .then(Commands.m_82127_("off")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                                .executes(context -> {
                                    Collection<? extends Entity> entities = EntityArgument.m_91461_(context, "targets");
                                    int count = 0;

                                    for (Entity entity : entities) {
                                        // Turning the effect off is reflected locally in
                                        // MikuManager even when no packet goes out.
                                        MikuManager.deactivate(entity);
                                        if (!entity.m_9236_().f_46443_) {
                                            PacketHandler.INSTANCE.send(
                                                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity),
                                                    new EntityEffectSyncPacket(entity.m_20148_(), "miku", false, 0)
                                            );
                                        }
                                        count++;
                                    }
                                    final int finalCount = count;
                                    context.getSource().m_288197_(() -> Component.m_237113_("§c已为 §e" + finalCount + " §c个实体禁用 Miku 特效"), true);
                                    return 1;
                                })))
                .then(Commands.m_82127_("status")
                        .then(Commands.m_82129_("target", EntityArgument.m_91449_())
                                .executes(context -> {
                                    Entity entity = EntityArgument.m_91452_(context, "target");
                                    // shouldRender decides which of the two replies is sent. The
                                    // texture path printed when the effect is on is fixed text.
                                    boolean enabled = MikuManager.shouldRender(entity);
                                    int remaining = MikuManager.getRemainingTime(entity);

                                    if (enabled) {
                                        context.getSource().m_288197_(() -> Component.m_237113_("§bMiku 特效状态: §e启用\n§b剩余时间: §e" + remaining + " 秒\n§b纹理: §edream_sakura:textures/screens/miku.png"), true);
                                    } else {
                                        context.getSource().m_288197_(() -> Component.m_237113_("§cMiku 特效状态: 禁用"), true);
                                    }
                                    return 1;
                                }))));

        // --- 激光束魔法阵特效指令 ---
        baseCommand.then(Commands.m_82127_("laserbeam")
                        .then(Commands.m_82127_("spawn")
                                .then(Commands.m_82129_("size", FloatArgumentType.floatArg(0.1f, 10000.0f))
                                        .then(Commands.m_82129_("life", FloatArgumentType.floatArg(0.5f, 10000.0f))
                                                .executes(context -> {
                                                    // The effect spawns at the player's position raised
                                                    // by 1.0 on y. The argument types limit size to
                                                    // 0.1..10000 and life to 0.5..10000, so out-of-range
                                                    // input fails parsing before this code runs.
                                                    ServerPlayer player = context.getSource().m_81375_();
                                                    float size = FloatArgumentType.getFloat(context, "size");
                                                    float life = FloatArgumentType.getFloat(context, "life");

                                                    double x = player.m_20185_();
                                                    double y = player.m_20186_() + 1.0;
                                                    double z = player.m_20189_();

                                                    // 使用包发送，客户端接收后自己处理
                                                    LaserBeamSyncPacket pkt = new LaserBeamSyncPacket(x, y, z, size, life);
                                                    // Unlike the other spawn branches, this one sends
                                                    // without testing f_46443_ and has no local builder
                                                    // path.
                                                    PacketHandler.INSTANCE.send(
                                                            PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                                                            pkt
                                                    );

                                                    context.getSource().m_288197_(() -> Component.m_237113_("§b已生成激光束魔法阵粒子"), true);
                                                    return 1;
                                                }))))
                        .then(Commands.m_82127_("clear")
                                .executes(context -> {
                                    // 清除所有激光束粒子
                                    LaserBeamMagicCircleParticleHandler.clearAllParticles();
                                    context.getSource().m_288197_(() -> Component.m_237113_("§c已清除所有激光束魔法阵粒子"), true);
                                    return 1;
                                }))
                        .then(Commands.m_82127_("count")
                                .executes(context -> {
                                    // The count is also the command result, so 7 live particles
                                    // give a result of 7, and 0 means none.
                                    int count = LaserBeamMagicCircleParticleHandler.getParticleCount();
                                    context.getSource().m_288197_(() -> Component.m_237113_("§b当前激光束魔法阵粒子数量: §e" + count), false);
                                    return count;
                                })));

        // --- 刀光特效指令 ---
        baseCommand.then(Commands.m_82127_("slash")
                        .then(Commands.m_82127_("spawn")
                                .then(Commands.m_82129_("scale", FloatArgumentType.floatArg(0.1f, 10000.0f))
                                        .then(Commands.m_82129_("life", FloatArgumentType.floatArg(0.5f, 10000.0f))
                                                .executes(context -> {
                                                    // Position is taken as in laserbeam. Three
                                                    // independent angles in [0, 360) come from a new
                                                    // Random on each call, so two runs of the same
                                                    // command give different orientations.
                                                    ServerPlayer player = context.getSource().m_81375_();
                                                    float scale = FloatArgumentType.getFloat(context, "scale");
                                                    float life = FloatArgumentType.getFloat(context, "life");

                                                    double x = player.m_20185_();
                                                    double y = player.m_20186_() + 1.0;
                                                    double z = player.m_20189_();

                                                    // 随机旋转角度
                                                    Random random = new Random();
                                                    float rotationX = random.nextFloat() * 360f;
                                                    float rotationY = random.nextFloat() * 360f;
                                                    float rotationZ = random.nextFloat() * 360f;

                                                    // 发送包到客户端
                                                    if (!player.m_9236_().f_46443_) {
                                                        // The packet carries the position, the three angles,
                                                        // the scale and the life in seconds.
                                                        PacketHandler.INSTANCE.send(
                                                                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                                                                new SlashEffectPacket(x, y, z, rotationX, rotationY, rotationZ, scale, life)
                                                        );
                                                    } else {
                                                        // This local path runs when f_46443_ is true. Life
                                                        // is converted with Math.round(life × 20): 1.5
                                                        // becomes 30, and 0.52 becomes 10 because 10.4
                                                        // rounds down.
                                                        SlashEffectParticleHandler.builder()
                                                                .pos(x, y, z)
                                                                .scale(scale)
                                                                .rotation(rotationX, rotationY, rotationZ)
                                                                .life(Math.round(life * 20))
                                                                .spawn();
                                                    }

                                                    // The reply is sent on both paths, whether the slash
                                                    // went out as a packet or was built locally.
                                                    context.getSource().m_288197_(() -> Component.m_237113_("§b已生成刀光粒子"), true);
                                                    return 1;
                                                }))))
                        .then(Commands.m_82127_("clear")
                                .executes(context -> {
                                    // Clearing goes straight to SlashEffectParticleHandler's
                                    // static state in this process and sends no packet.
                                    SlashEffectParticleHandler.clearAllParticles();
                                    context.getSource().m_288197_(() -> Component.m_237113_("§c已清除所有刀光粒子"), true);
                                    return 1;
                                }))
                        .then(Commands.m_82127_("count")
                                .executes(context -> {
                                    // Like laserbeam count, the particle count is returned as the
                                    // command result.
                                    int count = SlashEffectParticleHandler.getParticleCount();
                                    context.getSource().m_288197_(() -> Component.m_237113_("§b当前刀光粒子数量: §e" + count), false);
                                    return count;
                                })));

        // --- 光刺特效指令 ---
        baseCommand.then(Commands.m_82127_("lightspike")
                        .then(Commands.m_82127_("spawn")
                                .then(Commands.m_82129_("scale", FloatArgumentType.floatArg(0.1f, 10000.0f))
                                        .then(Commands.m_82129_("useType", IntegerArgumentType.integer(0, 3))
                                                .executes(context -> {
                                                    // The argument type limits useType to 0..3 and scale
                                                    // to 0.1..10000.
                                                    ServerPlayer player = context.getSource().m_81375_();
                                                    float scale = FloatArgumentType.getFloat(context, "scale");
                                                    int useType = IntegerArgumentType.getInteger(context, "useType");

                                                    double x = player.m_20185_();
                                                    double y = player.m_20186_() + 1.0;
                                                    double z = player.m_20189_();

                                                    // 随机旋转角度
                                                    Random random = new Random();
                                                    float rotX = random.nextFloat() * 360f;
                                                    float rotY = random.nextFloat() * 360f;
                                                    float rotZ = random.nextFloat() * 360f;

                                                    // 发送包到客户端
                                                    if (!player.m_9236_().f_46443_) {
                                                        // When f_46443_ is true, nothing is spawned, since
                                                        // this branch has no local builder path; only the
                                                        // reply below is sent.
                                                        PacketHandler.INSTANCE.send(
                                                                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                                                                new LightSpikeSpawnPacket(player.m_19879_(), scale, useType)
                                                        );
                                                    }

                                                    // Maps useType to a label for the reply: 0 plain, 1
                                                    // Mandelbrot fractal, 2 sakura. The last else covers
                                                    // the only other allowed value, 3, as slash style.
                                                    String typeName = useType == 0 ? "普通" : (useType == 1 ? "Mandelbrot分形" : (useType == 2 ? "樱花" : "刀光风格"));
                                                    context.getSource().m_288197_(() -> Component.m_237113_("§b已生成光刺粒子 (" + typeName + ", useType=" + useType + ")"), true);
                                                    return 1;
                                                }))))
                        .then(Commands.m_82127_("clear")
                                .executes(context -> {
                                    // Clears LightSpikeParticleHandler's static particle set in
                                    // this process. No packet is sent.
                                    LightSpikeParticleHandler.clearAllParticles();
                                    context.getSource().m_288197_(() -> Component.m_237113_("§c已清除所有光刺粒子"), true);
                                    return 1;
                                }))
                        .then(Commands.m_82127_("count")
                                .executes(context -> {
                                    // The returned count doubles as the command result.
                                    int count = LightSpikeParticleHandler.getParticleCount();
                                    context.getSource().m_288197_(() -> Component.m_237113_("§b当前光刺粒子数量: §e" + count), false);
                                    return count;
                                })));

        // --- 黑洞特效指令 ---
        baseCommand.then(Commands.m_82127_("blackhole")
                        .then(Commands.m_82127_("spawn")
                                .then(Commands.m_82129_("x", DoubleArgumentType.doubleArg())
                                        .then(Commands.m_82129_("y", DoubleArgumentType.doubleArg())
                                                .then(Commands.m_82129_("z", DoubleArgumentType.doubleArg())
                                                        .executes(context -> {
                                                            // The coordinates are used exactly as typed, with no
                                                            // range limit and no offset, unlike the no-argument
                                                            // form below, which adds 1.0 to the player's y.
                                                            ServerPlayer player = context.getSource().m_81375_();
                                                            double x = DoubleArgumentType.getDouble(context, "x");
                                                            double y = DoubleArgumentType.getDouble(context, "y");
                                                            double z = DoubleArgumentType.getDouble(context, "z");

                                                            // 发送包到客户端
                                                            if (!player.m_9236_().f_46443_) {
                                                                PacketHandler.INSTANCE.send(
                                                                        PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                                                                        new BlackHoleEffectPacket(x, y, z)
                                                                );
                                                            } else {
                                                                // Local path, used when f_46443_ is true. Only pos
                                                                // is set before spawn, so every other property comes
                                                                // from the builder's own defaults.
                                                                BlackHoleEffectHandler.builder()
                                                                        .pos(x, y, z)
                                                                        .spawn();
                                                            }

                                                            context.getSource().m_288197_(() -> Component.m_237113_("§5已生成黑洞特效"), true);
                                                            return 1;
                                                        }))))
                                .executes(context -> {
                                    // Reached for a bare "blackhole spawn", because this executes
                                    // hangs on the spawn literal itself rather than on the
                                    // coordinate arguments.
                                    ServerPlayer player = context.getSource().m_81375_();

                                    double x = player.m_20185_();
                                    double y = player.m_20186_() + 1.0;
                                    double z = player.m_20189_();

                                    // 发送包到客户端
                                    if (!player.m_9236_().f_46443_) {
                                        PacketHandler.INSTANCE.send(
                                                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                                                new BlackHoleEffectPacket(x, y, z)
                                        );
                                    } else {
                                        BlackHoleEffectHandler.builder()
                                                .pos(x, y, z)
                                                .spawn();
                                    }

                                    context.getSource().m_288197_(() -> Component.m_237113_("§5已生成黑洞特效"), true);
                                    return 1;
                                })));

        // --- 飞星特效指令 ---
        baseCommand.then(Commands.m_82127_("flyingstar")
                        .then(Commands.m_82127_("spawn")
                                .then(Commands.m_82129_("mx", FloatArgumentType.floatArg())
                                        .then(Commands.m_82129_("my", FloatArgumentType.floatArg())
                                                .then(Commands.m_82129_("mz", FloatArgumentType.floatArg())
                                                        .then(Commands.m_82129_("roll", FloatArgumentType.floatArg())
                                                                .executes(context -> {
                                                                    // The position is always the player's, raised by
                                                                    // 1.0. mx, my and mz set the motion and roll the
                                                                    // spin; each is an unbounded float.
                                                                    ServerPlayer player = context.getSource().m_81375_();

                                                                    double x = player.m_20185_();
                                                                    double y = player.m_20186_() + 1.0;
                                                                    double z = player.m_20189_();

                                                                    float mx = FloatArgumentType.getFloat(context, "mx");
                                                                    float my = FloatArgumentType.getFloat(context, "my");
                                                                    float mz = FloatArgumentType.getFloat(context, "mz");
                                                                    float roll = FloatArgumentType.getFloat(context, "roll");

                                                                    if (!player.m_9236_().f_46443_) {
                                                                        // The packet carries the position, the motion and
                                                                        // the roll, and goes to clients tracking the player
                                                                        // and to the player.
                                                                        PacketHandler.INSTANCE.send(
                                                                                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                                                                                new HuntFlyingStarEffectPacket(x, y, z, mx, my, mz, roll)
                                                                        );
                                                                    } else {
                                                                        // The local builder gets the same values as the
                                                                        // packet, set through pos, motion and roll.
                                                                        HuntFlyingStarEffectHandler.builder()
                                                                                .pos(x, y, z)
                                                                                .motion(mx, my, mz)
                                                                                .roll(roll)
                                                                                .spawn();
                                                                    }

                                                                    // The reply echoes the parsed floats as typed, which
                                                                    // lets the sender check what was sent.
                                                                    context.getSource().m_288197_(() -> Component.m_237113_("§b已生成飞星特效 (运动: " + mx + "," + my + "," + mz + ", 旋转: " + roll + ")"), true);
                                                                    return 1;
                                                                })))))
                                .executes(context -> {
                                    // Runs for a bare "flyingstar spawn" with no motion arguments.
                                    ServerPlayer player = context.getSource().m_81375_();

                                    double x = player.m_20185_();
                                    double y = player.m_20186_() + 1.0;
                                    double z = player.m_20189_();

                                    // 默认运动方向
                                    double mx = 0.0;
                                    // The default motion is (0, 0.5, 0) with roll 0, which is
                                    // straight up along y.
                                    double my = 0.5;
                                    double mz = 0.0;
                                    float roll = 0.0f;

                                    if (!player.m_9236_().f_46443_) {
                                        PacketHandler.INSTANCE.send(
                                                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                                                new HuntFlyingStarEffectPacket(x, y, z, mx, my, mz, roll)
                                        );
                                    } else {
                                        HuntFlyingStarEffectHandler.builder()
                                                .pos(x, y, z)
                                                .motion(mx, my, mz)
                                                .roll(roll)
                                                .spawn();
                                    }

                                    context.getSource().m_288197_(() -> Component.m_237113_("§b已生成飞星特效 (默认向上运动)"), true);
                                    return 1;
                                })));

        // --- 冲击波特效指令 ---
        baseCommand.then(Commands.m_82127_("shockwave")
                .then(Commands.m_82127_("spawn")
                        .then(Commands.m_82129_("x", DoubleArgumentType.doubleArg())
                                .then(Commands.m_82129_("y", DoubleArgumentType.doubleArg())
                                        .then(Commands.m_82129_("z", DoubleArgumentType.doubleArg())
                                                .executes(context -> {
                                                    // Typed coordinates are used as given, with no
                                                    // offset.
                                                    ServerPlayer player = context.getSource().m_81375_();
                                                    double x = DoubleArgumentType.getDouble(context, "x");
                                                    double y = DoubleArgumentType.getDouble(context, "y");
                                                    double z = DoubleArgumentType.getDouble(context, "z");

                                                    // 服务器端触发：发送包到客户端
                                                    if (!player.m_9236_().f_46443_) {
                                                        PacketHandler.INSTANCE.send(
                                                                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                                                                new ShockwaveEffectPacket(x, y, z)
                                                        );
                                                    } else {
                                                        // 如果是客户端执行，直接在本地生成
                                                        ShockwaveEffectHandler.builder()
                                                                .pos(x, y, z)
                                                                .spawn();
                                                    }

                                                    context.getSource().m_288197_(() -> Component.m_237113_("§d已生成冲击波特效"), true);
                                                    return 1;
                                                }))))
                        .executes(context -> {
                            // The no-argument form uses the player's position, raised by 1.0 on y
                            // like the other effects.
                            ServerPlayer player = context.getSource().m_81375_();
                            double x = player.m_20185_();
                            double y = player.m_20186_() + 1.0;
                            double z = player.m_20189_();

                            if (!player.m_9236_().f_46443_) {
                                PacketHandler.INSTANCE.send(
                                        PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                                        new ShockwaveEffectPacket(x, y, z)
                                );
                            } else {
                                // Same local fallback as the coordinate form, used when f_46443_
                                // is true.
                                ShockwaveEffectHandler.builder()
                                        .pos(x, y, z)
                                        .spawn();
                            }

                            context.getSource().m_288197_(() -> Component.m_237113_("§d已生成冲击波特效"), true);
                            return 1;
                        })));

        // --- 掉落物清理指令 ---
        baseCommand.then(Commands.m_82127_("itemclear")
                .then(Commands.m_82127_("clear")
                        .executes(context -> {
                            // Calls ItemClearHandler.doClearCommand at once and reports success
                            // without checking what it removed.
                            ItemClearHandler.doClearCommand();
                            context.getSource().m_288197_(() -> Component.m_237113_("§a已手动触发掉落物清理"), true);
                            return 1;
                        }))
                .then(Commands.m_82127_("reload")
                        .executes(context -> {
                            // Any return value of ItemClearConfig.reload is ignored, so the
                            // success message is sent as long as reload does not throw.
                            ItemClearConfig.reload();
                            context.getSource().m_288197_(() -> Component.m_237113_("§a已重载掉落物清理配置"), true);
                            return 1;
                        }))
                .then(Commands.m_82127_("trash")
                        .executes(context -> {
                            // Opens ItemClearHandler's trash for the calling player and sends no
                            // message of its own.
                            ItemClearHandler.openTrash(context.getSource().m_81375_());
                            return 1;
                        }))
        );

        // Registration happens once, after every branch is attached. A then() added to baseCommand
        // after this call would not be part of the registered tree, because register builds the
        // node from the builder at this point.
        dispatcher.register(baseCommand);
    }

    /**
     * 辅助方法：为单个玩家保存头衔
     */
    private static int saveTitle(ServerPlayer player, String text, String color, CommandSourceStack source) {
        // 1. 检查特殊玩家
        if (SpecialTitleRegistry.isSpecialPlayer(player.m_20148_())) {
            // Returns 1 only when the title is written and 0 on every refusal. Callers add these
            // values up, so the command result is the number of targets titled. Each refusal sends
            // its own error, so a selector that hits five special players yields five messages.
            source.m_81352_(Component.m_237115_("command.dream_sakura.title.disrespectful"));
            return 0;
        }

        // 2. 检查梦樱血量
        float dreamHealth = DreamSakuraHealthManager.getDreamSakuraHealth(player);
        boolean hasDreamHealth = dreamHealth > 0;
        if (hasDreamHealth) {
            // A positive getDreamSakuraHealth value is refused with the same "disrespectful" key
            // as a special player. The Title clear branch uses "blocked_by_health" for this case.
            source.m_81352_(Component.m_237115_("command.dream_sakura.title.disrespectful"));
            return 0;
        }

        // 3. 容错1：内容长度限制 (不超过 12 个字)
        if (text.length() > 12) {
            // The length is checked on the raw text, so a "trans:" prefix counts toward the limit:
            // "trans:abcdef" is 12 chars and passes, "trans:abcdefg" is 13 and is refused. The
            // square brackets added later are not counted.
            source.m_81352_(Component.m_237115_("command.dream_sakura.title.too_long"));
            return 0;
        }

        // 4. 容错2：颜色校验
        TextColor colorObj = TextColor.m_131268_(color);
        // Only a null result from TextColor.m_131268_ counts as invalid. The returned object is
        // not stored; it serves only as this check.
        if (colorObj == null) {
            source.m_81352_(Component.m_237115_("command.dream_sakura.title.invalid_color"));
            return 0;
        }

        // The lower-cased input string is stored, not colorObj: "Gold" is saved as "gold".
        String finalColor = color.toLowerCase();

        // 组装纯文本数据
        String title;
        if (text.startsWith("trans:")) {
            // A "trans:" title is stored unchanged, prefix included. Any other text is wrapped in
            // brackets, so "Hero" becomes "[Hero]".
            title = text;
        } else {
            title = "[" + text + "]";
        }

        // 5. 写入数据：分别存储文本和颜色代码
        PlayerDataStore.setTitle(player, title, finalColor);
        // After the write, the display name is refreshed and the data synced. The success reply
        // below shows the color as typed, while the store holds finalColor, so "GOLD" is reported
        // as "GOLD" but saved as "gold".
        player.refreshDisplayName();
        DreamFinaleEventHandler.syncToClientOnJoin(player);

        // 发送成功提示
        // For trans: titles the message shows the text after the 6-char prefix, so "trans:my.key"
        // is reported as "my.key".
        source.m_288197_(() -> Component.m_237110_(
                text.startsWith("trans:") ? "command.dream_sakura.title.set_success" : "command.dream_sakura.title.set_success_normal",
                text.startsWith("trans:") ? text.substring(6) : text,
                color
        ), true);

        return 1;
    }

    /**
     * Replaces the calling player's skin with the one found for targetName, then resyncs the
     * player. Returns 0 only when the first check fails. Every later failure is logged or caught,
     * and the method still returns 1.
     */
    public static int performHuanpi(CommandSourceStack source, String targetName) {
        try {
            ServerPlayer player = source.m_81375_();
            boolean isCreative = player.m_7500_();
            // Either m_7500_() must be true or hasDreamFinale must accept the player. Otherwise
            // the no_item error is sent and nothing is stored.
            if (!isCreative && !DreamFinaleEventHandler.hasDreamFinale(player)) {
                source.m_81352_(Component.m_237115_("command.dream_sakura.huanpi.no_item"));
                return 0;
            }

            // The replacement name is stored before any skin lookup, so it stays recorded even if
            // the lookup below fails or throws.
            PlayerDataStore.setHuanpi(player, targetName);

            // Both texture strings stay empty when no textures are found, and PacketSyncHuanpi
            // then carries them empty, just as performRestore sends them.
            String textureValue = "";
            String textureSig = "";
            boolean isSlimModel = false;

            try {
                System.out.println("========================================");
                System.out.println("[换皮调试] 目标玩家: " + targetName);
                
                // Looks the name up through m_129927_().m_10996_. When that gives nothing, a
                // GameProfile with a null id and only the name is built instead, so
                // fillProfileProperties receives a profile either way.
                Optional<GameProfile> profileOpt = player.m_20194_().m_129927_().m_10996_(targetName);
                GameProfile targetProfile;
                
                if (profileOpt.isPresent()) {
                    GameProfile cached = profileOpt.get();
                    System.out.println("[换皮调试] ✓ 从缓存找到玩家");
                    System.out.println("[换皮调试]   - Name: " + cached.getName());
                    System.out.println("[换皮调试]   - UUID: " + cached.getId());
                    System.out.println("[换皮调试]   - Properties count: " + cached.getProperties().size());
                    targetProfile = cached;
                } else {
                    System.out.println("[换皮调试] ✗ 缓存中未找到玩家，创建空 GameProfile");
                    targetProfile = new GameProfile(null, targetName);
                    System.out.println("[换皮调试]   - 创建的 Profile UUID: " + targetProfile.getId());
                }
                
                System.out.println("[换皮调试] 开始调用 fillProfileProperties...");
                // fillProfileProperties with requireSecure set to true is a synchronous authlib
                // session-service call, so the command's thread waits for it. startTime and
                // endTime record how long it took, in milliseconds.
                long startTime = System.currentTimeMillis();
                
                GameProfile filledProfile = player.m_20194_().m_129925_().fillProfileProperties(targetProfile, true);
                
                long endTime = System.currentTimeMillis();
                System.out.println("[换皮调试] fillProfileProperties 完成，耗时: " + (endTime - startTime) + "ms");
                
                if (filledProfile != null) {
                    System.out.println("[换皮调试] ✓ fillProfileProperties 返回非null");
                    System.out.println("[换皮调试]   - Profile Name: " + filledProfile.getName());
                    System.out.println("[换皮调试]   - Profile UUID: " + filledProfile.getId());
                    System.out.println("[换皮调试]   - Properties keys: " + filledProfile.getProperties().keySet());
                    System.out.println("[换皮调试]   - Textures property exists: " + filledProfile.getProperties().containsKey("textures"));
                    
                    // PropertyMap is a Guava multimap, so get returns an empty collection rather
                    // than null when there is no textures entry. Only the first textures property
                    // is used.
                    if (!filledProfile.getProperties().get("textures").isEmpty()) {
                        System.out.println("[换皮调试] ✓✓✓ 成功获取 textures 数据！");
                        Property textures = filledProfile.getProperties().get("textures").iterator().next();
                        System.out.println("[换皮调试]   - Texture Value length: " + (textures.getValue() != null ? textures.getValue().length() : 0));
                        System.out.println("[换皮调试]   - Texture Sig exists: " + (textures.getSignature() != null));
                        
                        // Any existing textures entries are removed from the player's own profile
                        // (m_36316_()) before the new one is put, so exactly one textures property
                        // remains afterwards.
                        player.m_36316_().getProperties().removeAll("textures");
                        player.m_36316_().getProperties().put("textures", textures);
                        
                        textureValue = textures.getValue();
                        textureSig = textures.getSignature();
                        
                        try {
                            // The value is Base64 text holding JSON. The model counts as slim only
                            // when textures.SKIN.metadata.model equals "slim"; a SKIN entry
                            // without metadata, or with any other model, leaves isSlimModel false.
                            String decodedTexture = new String(Base64.getDecoder().decode(textureValue));
                            JsonObject json = JsonParser.parseString(decodedTexture).getAsJsonObject();
                            if (json.has("textures") && json.getAsJsonObject("textures").has("SKIN")) {
                                JsonObject skinObj = json.getAsJsonObject("textures").getAsJsonObject("SKIN");
                                if (skinObj.has("metadata")) {
                                    JsonObject metadata = skinObj.getAsJsonObject("metadata");
                                    if (metadata.has("model")) {
                                        String model = metadata.get("model").getAsString();
                                        isSlimModel = "slim".equals(model);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure is only logged. The textures are already on the
                            // profile, and isSlimModel stays false.
                            System.err.println("DEBUG: 解析皮肤元数据失败: " + e.getMessage());
                        }
                    } else {
                        System.err.println("[换皮调试] ✗✗✗ Mojang 未返回 textures 数据！");
                        System.err.println("[换皮调试]   - Textures isEmpty: " + filledProfile.getProperties().get("textures").isEmpty());
                        // With no textures from the lookup, only the model flag is worked out,
                        // from detectSlimFromLocalFile. textureValue and textureSig stay empty.
                        System.out.println("[换皮调试] 尝试从本地文件查找: " + targetName);
                        // 回退到本地文件检测皮肤模型类型
                        isSlimModel = detectSlimFromLocalFile(targetName);
                    }
                } else {
                    // A null result changes nothing: no textures are applied, no local file is
                    // checked and isSlimModel stays false.
                    System.err.println("[换皮调试] ✗✗✗ 严重错误: fillProfileProperties 返回 null!");
                }
            } catch (Exception skinEx) {
                System.err.println("[换皮调试] ✗✗✗ 皮肤抓取异常!");
                System.err.println("[换皮调试]   - Exception type: " + skinEx.getClass().getName());
                System.err.println("[换皮调试]   - Message: " + skinEx.getMessage());
                skinEx.printStackTrace();
                // 回退到本地文件检测皮肤模型类型
                isSlimModel = detectSlimFromLocalFile(targetName);
            }

            System.out.println("[换皮调试] 最终结果:");
            System.out.println("[换皮调试]   - textureValue length: " + textureValue.length());
            System.out.println("[换皮调试]   - textureSig exists: " + !textureSig.isEmpty());
            System.out.println("[换皮调试]   - isSlimModel: " + isSlimModel);
            System.out.println("========================================");

            // refresh runs before the sync packet is built and sent, so tracking clients get the
            // player-info packets first and PacketSyncHuanpi after them.
            refresh(player);
            player.refreshTabListName();

            // The packet sends the current nickname, title and title color from PlayerTitleData
            // along with the skin fields, so the display data a receiver gets is current as of
            // this call.
            PlayerTitleData data = PlayerDataStore.getOrCreate(player);
            PacketHandler.INSTANCE.send(
                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                    new PacketSyncHuanpi(player.m_20148_().toString(), targetName, textureValue, textureSig,
                            data.customNickname, data.customTitle, data.customTitleColor, isSlimModel)
            );
            // The confirmation goes to the player alone, using the huanpi.success key with the
            // target name as its argument.
            player.m_5661_(Component.m_237110_("command.dream_sakura.huanpi.success", targetName), true);
        } catch (Exception e) {
            // An exception from any step, including refresh or the send, is printed and swallowed.
            // The caller still gets 1.
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Undoes performHuanpi for the calling player. It clears the stored name, drops the textures
     * property, asks the session service for the profile again and resyncs. The method returns 1
     * in all cases.
     */
    private static int performRestore(CommandSourceStack source) {
        try {
            ServerPlayer player = source.m_81375_();

            // The stored name is cleared first, then the textures property is removed outright
            // from the player's own profile.
            PlayerDataStore.clearHuanpi(player);

            // 还原皮肤逻辑
            player.m_36316_().getProperties().removeAll("textures");
            // fillProfileProperties is called on the player's own profile and its return value is
            // ignored. A failure is only logged, which leaves the profile with no textures
            // property at all.
            try {
                // 重新获取原始皮肤属性
                player.m_20194_().m_129925_().fillProfileProperties(player.m_36316_(), true);
            } catch (Exception skinEx) {
                System.err.println("DEBUG: 还原原始皮肤属性时失败: " + skinEx.getMessage());
            }

            // The sync sends empty strings for the name and both texture fields and false for
            // slim, together with the current nickname, title and color.
            PlayerTitleData data = PlayerDataStore.getOrCreate(player);
            // 同步还原后的数据到客户端
            PacketHandler.INSTANCE.send(
                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                    new PacketSyncHuanpi(player.m_20148_().toString(), "", "", "",
                            data.customNickname, data.customTitle,
                            data.customTitleColor,
                            false)
            );
            // Here the sync packet goes out before refresh, which is the reverse of
            // performHuanpi's order.
            refresh(player);
            player.refreshTabListName();
            // The success message is sent only when every step above completed without an
            // exception.
            source.m_288197_(() -> Component.m_237115_("command.dream_sakura.reset.success"), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Pushes the player's current profile and entity data out again. It passes two
     * ClientboundPlayerInfoUpdatePacket instances to m_6846_().m_11268_, sends a
     * ClientboundSetEntityDataPacket through the chunk source of the player's level, then calls
     * refreshDisplayName. It is public, and both skin paths above call it.
     */
    public static void refresh(ServerPlayer player) {
        // When m_20194_() is null the method returns at once, so no packet is sent and
        // refreshDisplayName is not called either.
        if (player.m_20194_() == null) return;

        // 1. 发送 UPDATE_LISTED 包，刷新 Tab 列表中的条目
        player.m_20194_().m_6846_().m_11268_(
            new ClientboundPlayerInfoUpdatePacket(
                EnumSet.of(ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LISTED), 
                List.of(player)
            )
        );

        // 2. 发送包含全部动作的包，重新同步玩家信息（含皮肤属性）
        ClientboundPlayerInfoUpdatePacket refreshPkt = new ClientboundPlayerInfoUpdatePacket(
                EnumSet.allOf(ClientboundPlayerInfoUpdatePacket.Action.class),
                List.of(player)
        );
        // The second packet covers every Action value in the enum, so it carries the profile
        // properties that performHuanpi or performRestore just changed.
        player.m_20194_().m_6846_().m_11268_(refreshPkt);

        // 3. 向追踪该玩家的客户端刷新实体数据
        player.m_20194_().m_129880_(player.m_9236_().m_46472_()).m_7726_().m_8394_(player,
                new ClientboundSetEntityDataPacket(
                        player.m_19879_(),
                        player.m_20088_().m_252804_()
                ));

        // Called last, after all three packets have been handed off.
        player.refreshDisplayName();
    }

    /**
     * 从本地文件检测皮肤模型类型
     * 当从 Mojang 服务器获取皮肤失败时，尝试从本地文件检测
     */
    private static boolean detectSlimFromLocalFile(String skinName) {
        // Returns true only when a readable PNG named after skinName exists under
        // dream_sakura/skins and the cleaned name contains "alex" or "slim". Every other outcome,
        // including any exception, gives false.
        try {
            // 以当前工作目录作为游戏目录
            File gameDir = new File(".");
            // The path is relative to the process working directory, so the result depends on the
            // directory the game or server was started in.
            File skinsDir = new File(gameDir, "dream_sakura/skins");
            
            if (!skinsDir.exists() || !skinsDir.isDirectory()) {
                return false; // 默认假定为标准模型
            }

            // 规范化皮肤名称
            String cleanName = skinName.toLowerCase();
            // Lower-casing comes before the suffix test, so "Alex.PNG" becomes "alex" and is
            // looked up as alex.png.
            if (cleanName.endsWith(".png")) {
                cleanName = cleanName.substring(0, cleanName.length() - 4);
            }

            File skinFile = new File(skinsDir, cleanName + ".png");
            // A missing file or a directory with that name both give false.
            if (!skinFile.exists() || !skinFile.isFile()) {
                return false; // 文件不存在，默认标准模型
            }

            // 读取 NativeImage 以确认文件可用
            NativeImage image = null;
            try (FileInputStream fis = new FileInputStream(skinFile)) {
                // The image is decoded only to show the file is a readable image. A decode failure
                // throws to the outer catch and yields false. The slim decision itself uses only
                // the name, never the pixels.
                image = NativeImage.m_85058_(fis);
                // 按文件名推断：名称含 alex 或 slim 视为纤细模型
                boolean isSlim = cleanName.contains("alex") || cleanName.contains("slim");
                System.out.println("DEBUG: 从本地文件推断模型类型: " + skinFile.getName() + ", isSlim: " + isSlim);
                return isSlim;
            } finally {
                // image is closed in finally, so it is released both on the normal return and on a
                // throw after decoding.
                if (image != null) {
                    image.close();
                }
            }
        } catch (Exception e) {
            System.err.println("DEBUG: 检测本地皮肤模型失败: " + e.getMessage());
            return false;
        }
    }
}
