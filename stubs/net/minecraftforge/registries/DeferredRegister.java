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
    private final Map<RegistryObject<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private final Map<RegistryObject<? extends T>, String> names = new LinkedHashMap<>();

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> object = new RegistryObject<>();
        entries.put(object, supplier);
        names.put(object, name);
        return object;
    }

    // 宿主没有单独的注册阶段：如同 RegisterEvent 立即触发
    @SuppressWarnings("unchecked")
    public void register(IEventBus bus) {
        entries.forEach((object, supplier) -> {
            T value = supplier.get();
            registry.register(new ResourceLocation(modid, names.get(object)), value);
            ((RegistryObject<T>) object).value = value;
        });
    }
}
