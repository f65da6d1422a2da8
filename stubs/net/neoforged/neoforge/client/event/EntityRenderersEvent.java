// Stand-in for NeoForge's EntityRenderersEvent: block entity renderer registration into BlockEntityRenderers.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    /**
     * Has no register methods, unlike NeoForge's RegisterRenderers.
     */
    public static class RegisterRenderers extends EntityRenderersEvent {
    }
}
