/*
 * Exercises the nickname, title and skin commands by typing them into TestHost, then checks the
 * list output, chat replies and packets sent to players. A line prefixed with Bob runs as Bob.
 * Otherwise the commands act on Alice, who can run them while Bob needs a Dream Finale first.
 */
package com.core.dream_sakura.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.dream_sakura.TestHost;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

// 权限、改名、头衔、换皮：通过宿主输入指令
class PlayerCommandsTest {

    /**
     * First textures property value from the player's profile; throws if the profile has none.
     */
    private static String textures(TestHost host, String name) {
        return host.player(name).m_36316_().getProperties().get("textures").iterator().next().getValue();
    }

    @Test
    void rootNeedsOpOrDreamFinale() throws Exception {
        TestHost host = new TestHost();
        // Bob cannot run the root until he holds a Dream Finale.
        assertTrue(host.run("Bob /dream_sakura Rename Bobby").contains("Unknown or incomplete command"));
        assertTrue(host.run("suggest /dream_sakura").contains("[dream_sakura]"));
        host.run("give Bob dream_sakura:dream_finale");
        assertTrue(host.run("Bob /dream_sakura Rename Bobby").contains("Bobby"));
    }

    @Test
    void renameSetsRefusesAndClears() throws Exception {
        TestHost host = new TestHost();
        host.run("/dream_sakura Rename Ally Cat");
        assertTrue(host.run("list").contains("Alice: Ally Cat"));
        // Seventeen characters are refused, and the old nickname stays.
        assertTrue(host.run("/dream_sakura Rename abcdefghijklmnopq").contains("最多16个字"));
        assertTrue(host.run("list").contains("Alice: Ally Cat"));
        // clear is a literal, and the dispatcher tries literals before arguments, so this clears
        // the nickname instead of naming Alice clear.
        host.run("/dream_sakura Rename clear");
        assertTrue(host.run("list").contains("Alice: Alice"));
    }

    @Test
    void titleRulesAndCompletions() throws Exception {
        TestHost host = new TestHost();
        // Without a color, the title is blue (§9) and shown in brackets.
        host.run("/dream_sakura Title @a Hero");
        String list = host.run("list");
        assertTrue(list.contains("Alice: §9[Hero]§r Alice") && list.contains("Bob: §9[Hero]§r Bob"), list);
        // The title is quoted because ':' is not allowed in an unquoted string. A trans: title
        // shows as its key, in gold (§6), without brackets.
        assertTrue(host.run("/dream_sakura Title Bob \"trans:abc\" Gold").contains("translation key abc with color Gold"));
        assertTrue(host.run("list").contains("Bob: §6abc§r Bob"));
        // Thirteen characters or an unknown color are rejected, and the gold title stays in place.
        assertTrue(host.run("/dream_sakura Title Bob abcdefghijklm").contains("too long"));
        assertTrue(host.run("/dream_sakura Title Bob Hi pink").contains("Invalid color"));
        assertTrue(host.run("list").contains("Bob: §6abc§r Bob"));
        assertTrue(host.run("suggest /dream_sakura Title Bob ").contains("\"\" (Empty title)"));
        assertTrue(host.run("suggest /dream_sakura Title Bob x ").contains("[white, red, blue, gold]"));
        host.run("/dream_sakura Title clear");
        assertTrue(host.run("list").contains("Alice: Alice"));
        assertTrue(host.run("/dream_sakura Title clear Bob").contains("已为 §e1 §a个玩家清除头衔"));
        assertTrue(host.run("list").contains("Bob: Bob"));
    }

    @Test
    void specialPlayersAndDreamHealthKeepTheirTitle() throws Exception {
        // The listed UUID is Bob's, as his title is the one that can be neither set nor cleared.
        TestHost host = new TestHost("dream_sakura_special_players.json", "[\"faa5dca3-c3d4-354b-ae1b-dde9e5a14b3b\"]");
        assertTrue(host.run("/dream_sakura Title Bob Hero").contains("cannot be changed"));
        assertTrue(host.run("/dream_sakura Title clear Bob").contains("已为 §e0 §a个玩家清除头衔"));
        host.run("/dream_sakura Title Alice Hero");
        // Any nonzero Dream Sakura health also locks Alice's title against both clearing and
        // replacing.
        host.player("Alice").getPersistentData().m_128350_("dream_sakura_health", 5f);
        assertTrue(host.run("/dream_sakura Title clear").contains("Dream Sakura health"));
        assertTrue(host.run("/dream_sakura Title Alice Other").contains("cannot be changed"));
        assertTrue(host.run("list").contains("Alice: §9[Hero]§r Alice"));
    }

    @Test
    void makeoverCopiesOnlineTexturesAndRestores() throws Exception {
        TestHost host = new TestHost();
        String own = textures(host, "Alice");
        // Running commands is not enough to change skin: a Dream Finale or creative mode is
        // needed.
        assertTrue(host.run("/dream_sakura Makeover Bob").contains("Dream Finale or creative mode"));
        host.run("give Alice dream_sakura:dream_finale");
        String bob = textures(host, "Bob");
        String out = host.run("/dream_sakura Makeover Bob");
        assertEquals(bob, textures(host, "Alice"));
        assertTrue(out.contains("[Bob] packet: ClientboundPlayerInfoUpdatePacket[ADD_PLAYER") && out.contains("Alice textures=[" + bob + "]"), out);
        // The copied texture's decoded JSON names the slim model, and the sync packet reports
        // slim=true.
        assertTrue(out.contains("huanpiName=Bob, textureValue=" + bob + ", textureSignature=signed-Bob") && out.contains("slim=true"), out);
        assertTrue(new String(Base64.getDecoder().decode(bob)).contains("\"model\":\"slim\""));
        out = host.run("/dream_sakura Makeover restore");
        assertEquals(own, textures(host, "Alice"));
        // restore puts the original textures back and syncs empty skin fields.
        assertTrue(out.contains("huanpiName=, textureValue=, ") && out.contains("Skin restored."), out);
    }

    @Test
    void makeoverOfAnOfflineNameFallsBackToTheLocalSkin() throws Exception {
        TestHost host = new TestHost();
        new File("dream_sakura/skins").mkdirs();
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB), "png", new File("dream_sakura/skins/alex.png"));
        // Creative mode grants the makeover here without a Dream Finale.
        host.player("Alice").creative = true;
        // Alex has only a local PNG, so the skin name is kept with an empty texture value. Steve
        // has no file and is not reported slim.
        String out = host.run("/dream_sakura Makeover Alex");
        assertTrue(out.contains("huanpiName=Alex, textureValue=, ") && out.contains("slim=true"), out);
        assertFalse(host.run("/dream_sakura Makeover Steve").contains("slim=true"));
    }

    @Test
    void nicknamesAndTitlesOutlastARestartAndReachClientsAtLogin() throws Exception {
        TestHost host = new TestHost();
        host.run("/dream_sakura Rename Ally", "/dream_sakura Title Alice Hero gold");
        // fresh = false keeps the saved data, so the restarted host still has the nickname and the
        // gold title. Its startup output holds the sync packet Bob received at login.
        TestHost restarted = new TestHost(false, "Alice", "Bob");
        assertTrue(restarted.run("list").contains("Alice: §6[Hero]§r Ally"));
        assertTrue(restarted.startup.contains("[Bob] packet: PacketSyncHuanpi[uuid=10920508-d5d8-3eed-93d2-92f193afe7d7, huanpiName=, textureValue=, textureSignature=null, nickname=Ally, title=[Hero], titleColor=gold"), restarted.startup);
    }
}
