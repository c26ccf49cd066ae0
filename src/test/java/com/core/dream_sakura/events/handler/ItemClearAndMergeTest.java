/*
 * Checks the timed item clear, its trash bin and the merging of nearby stacks and orbs. It does
 * this by writing config files, dropping items and advancing server ticks through TestHost.
 * Countdown and result messages are read from the chat or action bar lines the host prints. The
 * trash is inspected through ItemClearHandler's static list and version.
 */
package com.core.dream_sakura.events.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.dream_sakura.TestHost;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

// 定时清理、回收站与合并：服务器刻经事件总线送达
class ItemClearAndMergeTest {

    /**
     * Looks an item up in the Forge registry by its id.
     */
    private static Item item(String id) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
    }

    private static List<String> items(TestHost host) {
        List<String> found = new ArrayList<>();
        // Every item entity in the overworld, as its stack's text, such as 3 minecraft:dirt.
        for (ItemEntity e : host.host.server.overworld().m_143280_(EntityType.f_20461_, e -> true)) found.add(e.m_32055_().toString());
        return found;
    }

    // 各测试共用同一个 JVM 中的静态计时状态，所以每个周期都由 itemclear clear 开始
    @Test
    void clearCommandStartsTheCountdownThenOldItemsGoToTheTrashAndTheIntervalRepeats() throws Exception {
        // With a 100-tick interval and a 2-second warning, the clear comes 1 + 20 + 19 + 1 = 41
        // ticks after the command. The next warning comes 100 − 2 × 20 = 60 ticks after the clear.
        TestHost host = new TestHost("dream_sakura_itemclear.json", "{\"intervalTicks\": 100, \"minItemAgeTicks\": 10, \"broadcastSeconds\": 2}");
        host.run("drop minecraft:dirt 3", "/dream_sakura itemclear clear");
        String out = host.run("tick 1");
        assertTrue(out.contains("[Alice] chat: §e掉落物将在 2 秒后清理") && out.contains("[Bob] chat: §e掉落物将在 2 秒后清理"), out);
        assertTrue(host.run("tick 20").contains("[Bob] chat: §e掉落物将在 1 秒后清理"));
        assertFalse(host.run("tick 19").contains("已清理"));
        assertTrue(host.run("tick 1").contains("[Bob] chat: §a已清理 3 个掉落物（其中 3 个已存入回收站）"));
        assertEquals(List.of(), items(host));
        assertEquals("[3 minecraft:dirt]", ItemClearHandler.getTrashItems().toString());
        assertFalse(host.run("tick 59").contains("掉落物"));
        assertTrue(host.run("tick 1").contains("[Bob] chat: §e掉落物将在 2 秒后清理"));
    }

    @Test
    void reloadedCountdownBroadcastsOnTheActionBarAtItsSteps() throws Exception {
        TestHost host = new TestHost();
        // Written after start-up, so the reload command is what applies it.
        TestHost.writeConfig("dream_sakura_itemclear.json", "{\"broadcastType\": \"actionbar\"}");
        host.run("/dream_sakura itemclear reload", "/dream_sakura itemclear clear");
        List<String> seconds = new ArrayList<>();
        // 601 ticks = 1 + 30 seconds × 20, so the whole 30-second countdown fits.
        Matcher m = Pattern.compile("\\[Alice] actionbar: §e掉落物将在 (\\d+) 秒后清理").matcher(host.run("tick 601"));
        while (m.find()) seconds.add(m.group(1));
        assertEquals(List.of("30", "20", "10", "5", "4", "3", "2", "1"), seconds);
    }

    @Test
    void manualClearKeepsYoungItemsAndSkipsTheTrashWhenOff() throws Exception {
        TestHost host = new TestHost("dream_sakura_itemclear.json", "{\"broadcastClear\": false, \"enableTrashBin\": false}");
        // The dirt has aged about 100 ticks and the stone almost none, so only the dirt is
        // cleared. With the trash off, nothing is stored.
        host.run("drop minecraft:dirt 2", "tick 99", "drop minecraft:stone 1", "/dream_sakura itemclear clear");
        String out = host.run("tick 1");
        assertTrue(out.contains("[Alice] chat: §a已清理 2 个掉落物") && !out.contains("回收站"), out);
        assertEquals(List.of("1 minecraft:stone"), items(host));
        assertEquals(List.of(), ItemClearHandler.getTrashItems());
    }

    @Test
    void takingFromTheTrashLeavesLessForEveryOpenMenu() throws Exception {
        TestHost host = new TestHost("dream_sakura_itemclear.json", "{\"broadcastClear\": false, \"minItemAgeTicks\": 0}");
        // The 70 dirt stay one trash entry of 70, above the usual stack limit.
        host.run("drop minecraft:dirt 70", "drop minecraft:stone 2", "/dream_sakura itemclear clear", "tick 1", "give Bob dream_sakura:dream_finale");
        assertTrue(host.run("Bob /dream_sakura itemclear trash").contains("[Bob] opens Trash Bin (generic_9x6)"));
        String out = host.run("/dream_sakura itemclear trash");
        // Entry order is not fixed, so the dirt's index is read from the listing.
        int dirt = out.contains(" 0=70 minecraft:dirt") ? 0 : 1;
        assertTrue(out.contains(" " + dirt + "=70 minecraft:dirt") && out.contains(" " + (1 - dirt) + "=2 minecraft:stone"), out);
        // Taking the 70 dirt hands them out as stacks of 64 and 6.
        out = host.run("take Alice " + dirt);
        assertTrue(out.contains("=64 minecraft:dirt") && out.contains("=6 minecraft:dirt"), out);
        assertEquals("[2 minecraft:stone]", ItemClearHandler.getTrashItems().toString());
        out = host.run("tick 1");
        // Bob's open menu catches up on the next tick. Slot 0 holds the stone, and slot 81 = 54
        // chest slots + 27 inventory slots is his first hotbar slot, holding the Dream Finale.
        assertTrue(out.contains("[Bob] menu slots: 0=2 minecraft:stone 81=1 dream_sakura:dream_finale"), out);
    }

    @Test
    void trashMergesEqualStacksAndReducesByIndex() {
        CompoundTag named = new CompoundTag();
        named.m_128350_("x", 1f);
        ItemStack tagged = new ItemStack(item("minecraft:dirt"), 5);
        tagged.m_41751_(named.m_6426_());
        // 10 and 4 plain dirt merge into one stack of 14, while the tagged dirt stays separate,
        // giving two entries.
        ItemClearHandler.syncFromMenu(List.of(new ItemStack(item("minecraft:dirt"), 10), new ItemStack(item("minecraft:dirt"), 4), tagged));
        assertEquals(2, ItemClearHandler.getTrashItems().size());
        int plain = ItemClearHandler.getTrashItems().get(0).m_41783_() == null ? 0 : 1;
        // 菜单里的和取出的物品改了标签，回收站里的不变
        tagged.m_41783_().m_128350_("x", 2f);
        ItemClearHandler.getTrashItems().get(1 - plain).m_41783_().m_128350_("x", 3f);
        assertEquals(14, ItemClearHandler.getTrashItems().get(plain).m_41613_());
        int version = ItemClearHandler.version;
        // 14 − 4 leaves 10. Asking for 12 of those 10 then removes the entry, leaving only the
        // tagged stack with its tag unchanged.
        ItemClearHandler.reduceItem(plain, 4);
        assertEquals(10, ItemClearHandler.getTrashItems().get(plain).m_41613_());
        ItemClearHandler.reduceItem(plain, 12);
        assertEquals(List.of(named), ItemClearHandler.getTrashItems().stream().map(ItemStack::m_41783_).toList());
        ItemClearHandler.removeItem(5);
        // The two reductions and the out-of-range removeItem(5) together raise version by exactly
        // two.
        assertEquals(version + 2, ItemClearHandler.version);
        // Two adds of 2,000,000,000 would overflow an int, and the test expects an entry held at
        // Integer.MAX_VALUE.
        for (int i = 0; i < 2; i++) ItemClearHandler.addToTrash(new ItemStack(item("minecraft:stone"), 2000000000));
        assertTrue(ItemClearHandler.getTrashItems().stream().anyMatch(s -> s.m_41613_() == Integer.MAX_VALUE));
    }

    @Test
    void stacksAndOrbsMergeWithinSixteenBlocksWhileTheirSwitchIsOn() throws Exception {
        TestHost host = new TestHost("dream_sakura_itemclear.json", "{\"enableItemClear\": false}");
        ServerLevel level = host.host.server.overworld();
        // This dirt lies 18 blocks away on z and must stay apart from the dropped dirt.
        level.addFreshEntity(new ItemEntity(level, 0, 64, 18, new ItemStack(item("minecraft:dirt"))));
        ExperienceOrb merged = new ExperienceOrb(level, 0, 64, 0, 3);
        // The orb's total is the product of the two fields mapped below: 3 × 2 = 6 here, plus 4
        // from the command, gives 10.
        merged.f_147072_ = 2;
        level.addFreshEntity(merged);
        host.run("drop minecraft:dirt 5", "drop minecraft:stone 66", "orbs 4", "tick 20");
        // 66 stone merge into a full stack of 64 with 2 left over.
        assertEquals(List.of("1 minecraft:dirt", "2 minecraft:stone", "5 minecraft:dirt", "64 minecraft:stone"), items(host).stream().sorted().toList());
        assertEquals(List.of(10), level.m_143280_(EntityType.f_20570_, e -> true).stream().map(o -> o.m_20801_() * o.f_147072_).toList());
        // With no reload, the new switches still apply within the next 20 ticks. Cobblestone stays
        // as two entities, while the orbs grow to 10 + 2 = 12.
        TestHost.writeConfig("dream_sakura.json", "{\"enableItemMerge\": false, \"enableXpMerge\": true}");
        host.run("drop minecraft:cobblestone 2", "orbs 2", "tick 20");
        assertEquals(2, items(host).stream().filter(s -> s.contains("cobblestone")).count());
        assertEquals(List.of(12), level.m_143280_(EntityType.f_20570_, e -> true).stream().map(o -> o.m_20801_() * o.f_147072_).toList());
    }
}
