// Stand-in of Minecraft's ArmorItem: worn in one armor slot, adding armor and toughness there.
// (The real one takes an ArmorMaterial holder; the stand-in takes its numbers.)
package net.minecraft.world.item;

import java.util.Locale;
import java.util.function.BiConsumer;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.*;

public class ArmorItem extends Item {
    private final Type type;
    private final int defense;
    private final float toughness;

    public ArmorItem(Type type, int defense, float toughness, Properties properties) { super(properties.stacksTo(1)); this.type = type; this.defense = defense; this.toughness = toughness; }

    @Override
    public void forEachModifier(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> out) {
        // Knockback resistance, which the real armor item adds for materials that have it, is
        // never given here.
        if (slot != type.slot) return;
        ResourceLocation id = ResourceLocation.withDefaultNamespace("armor." + type.name().toLowerCase(Locale.ROOT));
        out.accept(Attributes.ARMOR, new AttributeModifier(id, defense, AttributeModifier.Operation.ADD_VALUE));
        if (toughness > 0) out.accept(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(id, toughness, AttributeModifier.Operation.ADD_VALUE));
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD), CHESTPLATE(EquipmentSlot.CHEST), LEGGINGS(EquipmentSlot.LEGS), BOOTS(EquipmentSlot.FEET);
        private final EquipmentSlot slot;
        Type(EquipmentSlot slot) { this.slot = slot; }
        public EquipmentSlot getSlot() { return slot; }
    }
}
