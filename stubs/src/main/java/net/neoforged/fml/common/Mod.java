// Stand-in of FML's @Mod: marks the mod's entry class, found by standin.Game through neoforge.mods.toml.
package net.neoforged.fml.common;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
    String value();
}
