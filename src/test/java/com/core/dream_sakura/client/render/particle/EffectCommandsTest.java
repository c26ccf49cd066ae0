/*
 * Drives the /dream_sakura effect commands through TestHost and checks the result on the client
 * side within the same JVM. Counts, lifetimes and placement are read from the handlers' static
 * state. Entity effects are checked through status output and the sync packet.
 */
package com.core.dream_sakura.client.render.particle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.dream_sakura.TestHost;
import com.core.dream_sakura.client.render.miku_supreme.MikuSupremeManager;
import com.core.dream_sakura.network.EntityEffectSyncPacket;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

// 特效指令：包送到客户端后由各处理器计数、计时
class EffectCommandsTest {

    /**
     * Newest effect a handler has spawned; throws if none was spawned.
     */
    private static ParticleEffects.Builder last(ParticleEffects effects) {
        return effects.live.get(effects.live.size() - 1);
    }

    @Test
    void countedEffectsSpawnCountClearAndExpire() throws Exception {
        TestHost host = new TestHost();
        // Each counted effect is spawned, seen as a packet sent to Bob, counted once, cleared and
        // then counted as zero.
        for (String effect : List.of("laserbeam spawn 2 0.5", "slash spawn 1.5 1", "lightspike spawn 1 2")) {
            String name = effect.substring(0, effect.indexOf(' '));
            assertTrue(host.run("/dream_sakura " + effect).contains("[Bob] packet: "), effect);
            assertTrue(host.run("/dream_sakura " + name + " count").contains("§e1"), effect);
            host.run("/dream_sakura " + name + " clear");
            assertTrue(host.run("/dream_sakura " + name + " count").contains("§e0"), effect);
        }
        // 0.5 seconds makes 0.5 × 20 = 10 ticks, so the beam is still counted after 9 ticks and
        // gone after the tenth.
        host.run("/dream_sakura laserbeam spawn 2 0.5", "tick 9");
        assertEquals(1, LaserBeamMagicCircleParticleHandler.getParticleCount());
        host.run("tick 1");
        assertEquals(0, LaserBeamMagicCircleParticleHandler.getParticleCount());
        // 3 seconds reach the client as Math.round(3 × 20) = 60 ticks through SlashEffectPacket.
        host.run("/dream_sakura slash spawn 2.5 3");
        assertEquals(List.of(2.5f, 60), List.of(last(SlashEffectParticleHandler.EFFECTS).scale, last(SlashEffectParticleHandler.EFFECTS).life));
        host.run("/dream_sakura lightspike spawn 3 2");
        assertEquals(2, last(LightSpikeParticleHandler.EFFECTS).useType);
        // Out-of-range numbers are rejected while the line is parsed, with the messages from
        // StringReader.bounded.
        assertTrue(host.run("/dream_sakura lightspike spawn 1 4").contains("Integer must not be more than 3, found 4"));
        assertTrue(host.run("/dream_sakura laserbeam spawn 0 1").contains("Float must not be less than 0.1, found 0.0"));
    }

    @Test
    void placedEffectsReachTheClientWhereAndHowTheyWereSent() throws Exception {
        TestHost host = new TestHost();
        host.run("/dream_sakura blackhole spawn 1 2 3");
        ParticleEffects.Builder hole = last(BlackHoleEffectHandler.EFFECTS);
        assertEquals(List.of(1.0, 2.0, 3.0), List.of(hole.x, hole.y, hole.z));
        // Without coordinates, the hole is expected at x 0, y 65.
        host.run("/dream_sakura blackhole spawn");
        assertEquals(List.of(0.0, 65.0), List.of(last(BlackHoleEffectHandler.EFFECTS).x, last(BlackHoleEffectHandler.EFFECTS).y));
        host.run("/dream_sakura shockwave spawn");
        assertEquals(65.0, last(ShockwaveEffectHandler.EFFECTS).y);
        host.run("/dream_sakura shockwave spawn -4 5 6.5");
        assertEquals(6.5, last(ShockwaveEffectHandler.EFFECTS).z);
        // The four numbers become the star's motion x, y, z and roll. With none given, motion
        // defaults to (0, 0.5, 0).
        host.run("/dream_sakura flyingstar spawn 0.25 -1 2 90");
        ParticleEffects.Builder star = last(HuntFlyingStarEffectHandler.EFFECTS);
        assertEquals(List.of(0.25, -1.0, 2.0, 90f), List.of(star.motionX, star.motionY, star.motionZ, star.roll));
        host.run("/dream_sakura flyingstar spawn");
        assertEquals(List.of(0.0, 0.5, 0.0), List.of(last(HuntFlyingStarEffectHandler.EFFECTS).motionX,
                last(HuntFlyingStarEffectHandler.EFFECTS).motionY, last(HuntFlyingStarEffectHandler.EFFECTS).motionZ));
    }

    @Test
    void timedEntityEffectsCountDownAndTurnOff() throws Exception {
        TestHost host = new TestHost();
        for (String effect : List.of("miku", "miku_supreme", "miku_supreme_ciorast")) {
            // 5 seconds are sent as 5 × 20 = 100 ticks.
            assertTrue(host.run("/dream_sakura " + effect + " @a 5").contains("effect=" + effect + ", enabled=true, ticks=100"));
            assertTrue(host.run("/dream_sakura " + effect + " status Bob").contains("§e5 秒"), effect);
            // After 21 ticks, 79 remain, which the status shows as 79 / 20 = 3 whole seconds.
            host.run("tick 21");
            assertTrue(host.run("/dream_sakura " + effect + " status Bob").contains("§e3 秒"), effect);
            host.run("/dream_sakura " + effect + " off @a");
            assertTrue(host.run("/dream_sakura " + effect + " status Bob").contains("禁用"), effect);
        }
        // A 1-second effect on Alice is already disabled after exactly 20 ticks.
        host.run("/dream_sakura miku @s 1", "tick 20");
        assertTrue(host.run("/dream_sakura miku status Alice").contains("禁用"));
        assertTrue(host.run("/dream_sakura miku @a -1").contains("Integer must not be less than 0, found -1"));
        // status accepts a single entity, so @a fails, and an unknown name finds no entity.
        assertTrue(host.run("/dream_sakura miku status @a").contains("Only one entity is allowed"));
        assertTrue(host.run("/dream_sakura miku off Carol").contains("No entity was found"));
    }

    @Test
    void theClientManagerFollowsTheSyncPacket() throws Exception {
        TestHost host = new TestHost();
        ServerPlayer bob = host.player("Bob");
        // 200 ticks sent to the client manager read back as 10 seconds. A null context is enough
        // for handle here.
        new EntityEffectSyncPacket(bob.m_20148_(), "miku_supreme", true, 200).handle(null);
        assertEquals(10, MikuSupremeManager.getRemainingTime(bob));
        new EntityEffectSyncPacket(bob.m_20148_(), "miku_supreme", false, 0).handle(null);
        assertFalse(MikuSupremeManager.shouldRender(bob));
    }
}
