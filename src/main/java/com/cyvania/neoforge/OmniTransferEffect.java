/*
 * Tracks short-lived client effects at block positions in a shared static list. Process ages each
 * effect by one step, at most once per second, and removes those whose time reaches zero. A new or
 * reset effect therefore survives two successful calls.
 */
package com.cyvania.neoforge;

import com.google.common.util.concurrent.RateLimiter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;

public class OmniTransferEffect {
    /**
     * One permit per second. tryAcquire does not wait, so extra calls within that second do
     * nothing.
     */
    public static RateLimiter effectLimiter = RateLimiter.create(1);
    public static List<OmniTransferEffect> clientEffects = new ArrayList<OmniTransferEffect>();

    public OmniTransferEffect(BlockPos blockPos, boolean active) {
        this.blockPos = blockPos;
        this.active = active;
        // Field initializers run before this body, so lifespan is already 2 and time starts at 2,
        // not 20.
        time = lifespan;

    }
    public boolean active = false;
    public int lifespan=2;
    public int time=20;
    public BlockPos blockPos;
    public void reset() {
        time=lifespan;
    }
    public static void Process()
    {
        if (!effectLimiter.tryAcquire()) {
            return; // too early, skip this tick
        }
        Iterator<OmniTransferEffect> iterator = clientEffects.iterator();

        while (iterator.hasNext()) {
            OmniTransferEffect effect = iterator.next();
            effect.time--;

            if (effect.time <= 0) {
                iterator.remove(); // safely remove expired effects
            }
        }

    }
}
