// Stand-in for Minecraft 1.20.1: a menu type; the client picks its screen by it.
package net.minecraft.world.inventory;

public class MenuType<T extends AbstractContainerMenu> {
    /**
     * Only this chest type exists here; Minecraft has many.
     */
    public static final MenuType<ChestMenu> f_39962_ = new MenuType<>("generic_9x6");

    private final String name;

    private MenuType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
