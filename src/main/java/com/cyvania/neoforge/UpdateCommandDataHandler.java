/*
 * Passes a received UpdateCommandData to onSyncDataReceived on the player's open omni grid menu,
 * and ignores it when another menu is open.
 */
package com.cyvania.neoforge;

import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class UpdateCommandDataHandler implements IPayloadHandler<UpdateCommandData> {
    @Override
    public void handle(UpdateCommandData packet, IPayloadContext ctx) {
        if (ctx.player().containerMenu instanceof AbstractOmniGridContainerMenu menu) {
            menu.onSyncDataReceived(packet.commandData());
        }
    }
}
