// Stand-in for Forge 47: collects a mod's entries and fills them into the registry when registered on its bus.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<String, Entry<? extends T>> entries = new LinkedHashMap<>();

    private record Entry<I>(RegistryObject<I> object, Supplier<? extends I> supplier) {
    }

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> object = new RegistryObject<>();
        // A repeated name replaces the earlier entry here, whereas Forge throws on a duplicate
        // name.
        entries.put(name, new Entry<>(object, supplier));
        return object;
    }

    // 宿主没有单独的注册阶段：如同 RegisterEvent 立即触发
    public void register(IEventBus bus) {
        entries.forEach((name, entry) -> fill(name, entry));
    }

    private <I extends T> void fill(String name, Entry<I> entry) {
        I value = entry.supplier().get();
        registry.register(new ResourceLocation(modid, name), value);
        entry.object().value = value;
    }
}
