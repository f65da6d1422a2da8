/*
 * Adapts a NeoForge item handler and fluid handler to Refined Storage's Storage, sending item
 * resources to the first and fluid resources to the second; any other resource type gets 0. Either
 * handler may be null, in which case operations on that kind return 0 and getAll lists nothing
 * from it. Extraction walks slots or tanks in order until the request is met. Insertion hands the
 * whole amount to the handler and reports what it took. Amounts are passed to the handlers as int.
 */
package com.cyvania.neoforge;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.api.storage.Storage;
import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;
import com.refinedmods.refinedstorage.common.support.resource.FluidResource;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class OmniGridExternalStorage implements Storage {
    public IItemHandler handler;
    public IFluidHandler fluidHandler;

    public OmniGridExternalStorage(IItemHandler handler, IFluidHandler fluidHandler) {
        this.handler = handler;
        this.fluidHandler = fluidHandler;
    }

    @Override
    public long extract(ResourceKey resource, long amount, Action action, Actor actor) {

        if (resource instanceof ItemResource res) {
            if (handler == null) return 0;

            ItemStack targetStack = res.toItemStack();
            // A resource whose stack is empty yields 0 without touching the handler.
            if (targetStack.isEmpty()) return 0;

            return extractFromHandler(handler, targetStack, (int) amount, action == Action.EXECUTE);
        } else if (resource instanceof FluidResource res) {
            if (fluidHandler == null) return 0;

            Fluid targetFluid = res.fluid();
            // A zero request returns before any tank is scanned.
            if (amount == 0) return 0;

            return extractFromFluidHandler(fluidHandler, targetFluid, (int) amount, action == Action.EXECUTE);
        }

        return 0;
    }

    /**
     * Scans slots in order and takes from each matching slot until the amount is met. Matching is
     * by item and components. The total counts the stack extractItem returns, and in simulate mode
     * extractItem only simulates.
     */
    private static int extractFromHandler(IItemHandler handler, ItemStack target, int amount, boolean remove) {
        int remaining = amount;
        int extracted = 0;

        // Stops once remaining reaches 0. Asking for 40 with matching slots of 32 and 16 takes 32,
        // then 8.
        for (int slot = 0; slot < handler.getSlots() && remaining > 0; slot++) {
            ItemStack stackInSlot = handler.getStackInSlot(slot);

            if (!stackInSlot.isEmpty() && ItemStack.isSameItemSameComponents(stackInSlot, target)) {
                int toExtract = Math.min(stackInSlot.getCount(), remaining);

                // Counts what the handler actually gave, which can be less than toExtract. The
                // simulate flag is the inverse of remove.
                int got = handler.extractItem(slot, toExtract, !remove).getCount();

                extracted += got;
                remaining -= got;
            }
        }

        return extracted;
    }

    @Override
    public long insert(ResourceKey resource, long amount, Action action, Actor actor) {
        if (resource instanceof ItemResource res) {
            if (handler == null) return 0;
            // insertItem returns the leftover stack, so 64 offered with 10 left over reports 54
            // inserted.
            int leftover = ItemHandlerHelper.insertItem(handler, res.toItemStack(amount), action == Action.SIMULATE).getCount();
            return (int) amount - leftover;
        } else if (resource instanceof FluidResource res) {
            if (fluidHandler == null) return 0;

            // fill returns the amount the handler accepted, and that amount is reported as
            // inserted.
            return fluidHandler.fill(new FluidStack(res.fluid(), (int) amount),
                    action == Action.SIMULATE ? IFluidHandler.FluidAction.SIMULATE : IFluidHandler.FluidAction.EXECUTE);
        }

        return 0;
    }

    private static int extractFromFluidHandler(IFluidHandler handler, Fluid target, int amount, boolean remove) {
        int remaining = amount;
        int extracted = 0;

        for (int tank = 0; tank < handler.getTanks() && remaining > 0; tank++) {
            FluidStack fluidInTank = handler.getFluidInTank(tank);

            // Tanks match on the Fluid alone; components on the stored fluid are not compared.
            if (!fluidInTank.isEmpty() && fluidInTank.getFluid() == target) {
                int toExtract = Math.min(fluidInTank.getAmount(), remaining);
                if (remove) {
                    FluidStack drained = handler.drain(new FluidStack(target, toExtract), IFluidHandler.FluidAction.EXECUTE);
                    extracted += drained.getAmount();
                } else {
                    FluidStack drained = handler.drain(new FluidStack(target, toExtract), IFluidHandler.FluidAction.SIMULATE);
                    extracted += drained.getAmount();
                }
                // Remaining is recomputed from the running total. Asking 1000 from tanks of 600
                // and 800 drains 600, then 400.
                remaining = amount - extracted;
            }
        }

        return extracted;
    }


    @Override
    public Collection<ResourceAmount> getAll() {
        ArrayList<ResourceAmount> resources = new ArrayList<>();
        if (handler != null) for (int i = 0; i < handler.getSlots(); ++i) {
            // Each slot goes through Refined Storage's item resource factory, and slots it yields
            // nothing for are left out.
            Optional<ResourceAmount> got = RefinedStorageApi.INSTANCE.getItemResourceFactory().create(handler.getStackInSlot(i));
            got.ifPresent(resources::add);
        }

        if (fluidHandler != null) for (int i = 0; i < fluidHandler.getTanks(); ++i) {
            if (fluidHandler.getFluidInTank(i).isEmpty()) continue;
            // Each non-empty tank becomes one entry that keeps the fluid's components patch, so
            // two tanks of the same fluid give two separate entries.
            ResourceAmount res = new ResourceAmount(new FluidResource(fluidHandler.getFluidInTank(i).getFluid(), fluidHandler.getFluidInTank(i).getComponentsPatch()), fluidHandler.getFluidInTank(i).getAmount());
            resources.add(res);
        }

        return resources;
    }

    @Override
    public long getStored() {
        return 64;
    }
}
