// Stand-in for FML's FMLEnvironment: the running dist, settable for runs and tests.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
