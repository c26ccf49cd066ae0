/*
 * Mod entry point: at construction it registers the item and the network channel, then loads the
 * three config stores.
 */
package com.core.dream_sakura;

import com.core.dream_sakura.config.ItemClearConfig;
import com.core.dream_sakura.config.PlayerDataStore;
import com.core.dream_sakura.config.SpecialTitleRegistry;
import com.core.dream_sakura.network.PacketHandler;

import net.minecraft.world.item.Item;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(dream_sakura.MODID)
public class dream_sakura {

    public static final String MODID = "dream_sakura";
    public static final Logger LOGGER = LoggerFactory.getLogger(dream_sakura.class);

    // 物品注册
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
    /**
     * Registered lazily through ITEMS; get() is usable only after the registry events have run,
     * which is when hasDreamFinale calls it.
     */
    public static final RegistryObject<Item> DREAM_FINALE = ITEMS.register("dream_finale", () -> new Item(new Item.Properties()));

    public dream_sakura() {
        // ITEMS has to be attached to the mod event bus for the deferred item to be registered at
        // all.
        ITEMS.register(FMLJavaModLoadingContext.get().getModEventBus());
        // Registering during construction means both sides assign packet ids before any traffic.
        PacketHandler.register();

        // 加载配置 (config/ under the game directory)
        ItemClearConfig.reload();
        SpecialTitleRegistry.load();
        PlayerDataStore.load();
    }
}
