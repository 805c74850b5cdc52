// Stand-in of NeoForge's @OnlyIn marker (no class stripping happens in the stand-in).
package net.neoforged.api.distmarker;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface OnlyIn {
    Dist value();
}
