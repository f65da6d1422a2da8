// Stand-in for NeoForge's RegisterMenuScreensEvent: puts each menu type's screen into MenuScreens.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.Event;

/**
 * Registers each screen constructor with MenuScreens at once and also lists the menu types.
 */
public class RegisterMenuScreensEvent extends Event {
    private final List<MenuType<?>> menuTypes = new ArrayList<>();

    public <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(
            MenuType<? extends M> menuType, MenuScreens.ScreenConstructor<M, U> constructor) {
        MenuScreens.register(menuType, constructor);
        menuTypes.add(menuType);
    }

    public List<MenuType<?>> getMenuTypes() {
        return menuTypes;
    }
}
