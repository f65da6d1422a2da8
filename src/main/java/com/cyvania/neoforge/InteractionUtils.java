package com.cyvania.neoforge;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class InteractionUtils {
    /**
     * Returns true if `player` is allowed to use/interact with the block at `pos` (on `face`).
     * Posts the NeoForge right-click block event so that listeners can veto the interaction.
     */
    public static boolean canInteractWithBlock(@Nullable Player player, Level level, BlockPos pos, Direction face){
        // Always false on the client, where interaction events are not posted.
        if (level.isClientSide) return false;
        // A player whose profile name is exactly "[OmniGridFake]" is allowed without posting the
        // event.
        if (player != null && player.getGameProfile().getName().equals("[OmniGridFake]")) return true;
        if (player == null) return true; // No player -> allow
        // Compute a sensible hit target on the face of the block
        Vec3 hit = faceCenter(pos, face);

        // The simulated hit sits at the centre of the given face and is marked as not inside the
        // block.
        BlockHitResult hitResult = new BlockHitResult(hit, face, pos, false);

        // Generic right-click block event (many protection mods listen to this)
        PlayerInteractEvent.RightClickBlock evt = new PlayerInteractEvent.RightClickBlock(
                player, InteractionHand.MAIN_HAND,pos,hitResult);

        // Listeners may cancel the event or deny it; any one of the four checks below rejects the
        // interaction.
        NeoForge.EVENT_BUS.post(evt);
        if (evt.isCanceled()) {
            return false;
        }

        // Only FALSE denies; DEFAULT and TRUE both pass.
        if (evt.getUseBlock() == TriState.FALSE) {
            return false;
        }

        if (evt.getUseItem() == TriState.FALSE) {
            return false;
        }

        if (evt.getCancellationResult() == InteractionResult.FAIL) {
            return false;
        }

        // If we reach here, it's probably allowed
        return true;
    }

    private static Vec3 faceCenter(BlockPos pos, Direction face) {
        // Example: the UP face of the block at (0,0,0) gives (0.5, 1.0, 0.5).
        double x = pos.getX() + 0.5 + 0.5 * face.getStepX();
        double y = pos.getY() + 0.5 + 0.5 * face.getStepY();
        double z = pos.getZ() + 0.5 + 0.5 * face.getStepZ();
        return new Vec3(x, y, z);
    }


}
