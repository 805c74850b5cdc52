// Stand-in of FML's @EventBusSubscriber: standin.Game scans for it and registers the static @SubscribeEvent methods.
package net.neoforged.fml.common;

import java.lang.annotation.*;
import net.neoforged.api.distmarker.Dist;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    Dist[] value() default {Dist.CLIENT, Dist.DEDICATED_SERVER};

    String modid() default "";

    /** Ignored as in 21.1's late loaders: each method goes to the bus its event type belongs to. */
    Bus bus() default Bus.GAME;

    enum Bus { GAME, MOD }
}
