// Stand-in of FML's FMLEnvironment: the stand-in is an integrated game, so dist is CLIENT.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static final Dist dist = Dist.CLIENT;
}
