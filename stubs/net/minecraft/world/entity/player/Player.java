// Stand-in for Minecraft 1.20.1: a player, with Forge's display name answered by PlayerEvent.NameFormat.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public abstract class Player extends Entity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    public AbstractContainerMenu f_36096_;
    private Component displayname;

    protected Player(Level level, GameProfile profile) {
        super(level);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    public abstract boolean m_7500_();

    public GameProfile m_36316_() { return profile; }
    public Inventory m_150109_() { return inventory; }

    // Forge：名字为空时先问一次 NameFormat
    public Component m_5446_() {
        // The stored component is returned as is. The game's version returns a copy with team
        // formatting and hover and click events added.
        if (displayname == null) refreshDisplayName();
        return displayname;
    }

    public void refreshDisplayName() {
        PlayerEvent.NameFormat event = new PlayerEvent.NameFormat(this, Component.m_237113_(profile.getName()));
        MinecraftForge.EVENT_BUS.post(event);
        displayname = event.getDisplayname();
    }
}
