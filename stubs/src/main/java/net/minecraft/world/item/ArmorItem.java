// Stand-in of Minecraft's ArmorItem: worn in one armor slot, adding armor and toughness there.
// (The real one takes an ArmorMaterial holder; the stand-in takes its numbers.)
package net.minecraft.world.item;

import java.util.function.BiConsumer;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class ArmorItem extends Item {
    private final Type type;
    private final int defense;
    private final float toughness;

    public ArmorItem(Type type, int defense, float toughness, Properties properties) { super(properties.stacksTo(1)); this.type = type; this.defense = defense; this.toughness = toughness; }

    public Type getType() { return type; }
    public EquipmentSlot getEquipmentSlot() { return type.getSlot(); }
    public int getDefense() { return defense; }
    public float getToughness() { return toughness; }

    @Override
    public void forEachModifier(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> out) {
        if (slot != type.getSlot()) return;
        ResourceLocation id = ResourceLocation.withDefaultNamespace("armor." + type.getName());
        out.accept(Attributes.ARMOR, new AttributeModifier(id, defense, AttributeModifier.Operation.ADD_VALUE));
        if (toughness > 0) out.accept(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(id, toughness, AttributeModifier.Operation.ADD_VALUE));
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD, "helmet"), CHESTPLATE(EquipmentSlot.CHEST, "chestplate"), LEGGINGS(EquipmentSlot.LEGS, "leggings"),
        BOOTS(EquipmentSlot.FEET, "boots"), BODY(EquipmentSlot.BODY, "body");
        private final EquipmentSlot slot;
        private final String name;
        Type(EquipmentSlot slot, String name) { this.slot = slot; this.name = name; }
        public EquipmentSlot getSlot() { return slot; }
        public String getName() { return name; }
    }
}
