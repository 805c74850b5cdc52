// Stand-in of Minecraft's LivingEntity: health, attributes, effects, equipment, and damage in the real order
// (incoming event, armor, resistance, LivingDamageEvent.Pre, health, .Post, then death, drops and xp).
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.*;
import standin.Out;

public class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final EnumMap<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    protected boolean dead;
    protected LivingEntity lastHurtByMob;
    protected Player lastHurtByPlayer;
    protected int lastHurtByPlayerTime;
    protected Collection<ItemEntity> captureDrops;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier s = type.getDefaultAttributes();
        attributes = new AttributeMap(s != null ? s : createLivingAttributes().build());
        health = getMaxHealth();
    }

    /**
     * Gives only these five attributes; Minecraft's version also adds others, such as scale,
     * gravity, step height and max absorption, which entities here lack unless their type's
     * supplier adds them.
     */
    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS);
    }

    public float getHealth() { return health; }
    public void setHealth(float h) { health = Math.max(0, Math.min(h, getMaxHealth())); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    /**
     * Posts no LivingHealEvent, unlike NeoForge, whose heal lets listeners change or cancel the
     * amount.
     */
    public void heal(float amount) { if (getHealth() > 0) setHealth(getHealth() + amount); }
    public boolean isDeadOrDying() { return getHealth() <= 0; }
    @Override public boolean isAlive() { return !isRemoved() && getHealth() > 0; }
    public AttributeMap getAttributes() { return attributes; }
    public AttributeInstance getAttribute(Holder<Attribute> a) { return attributes.getInstance(a); }
    public double getAttributeValue(Holder<Attribute> a) { return attributes.getValue(a); }
    public double getAttributeBaseValue(Holder<Attribute> a) { return attributes.getBaseValue(a); }
    public int getArmorValue() { return (int) Math.floor(getAttributeValue(Attributes.ARMOR)); }

    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }
    public MobEffectInstance getEffect(Holder<MobEffect> e) { return activeEffects.get(e); }
    /**
     * Posts neither MobEffectEvent.Applicable nor MobEffectEvent.Added, both of which NeoForge
     * fires when an effect is applied.
     */
    public boolean addEffect(MobEffectInstance inst) {
        MobEffectInstance old = activeEffects.get(inst.getEffect());
        if (old == null) activeEffects.put(inst.getEffect(), inst);
        else if (!old.update(inst)) return false;
        MobEffectInstance now = activeEffects.get(inst.getEffect());
        now.getEffect().value().addAttributeModifiers(attributes, now.getAmplifier());
        return true;
    }

    /**
     * Posts no cancelable MobEffectEvent.Remove, as NeoForge does.
     */
    public boolean removeEffect(Holder<MobEffect> e) {
        MobEffectInstance old = activeEffects.remove(e);
        if (old != null) e.value().removeAttributeModifiers(attributes);
        return old != null;
    }

    protected void tickEffects() {
        // An effect that runs out is removed without the MobEffectEvent.Expired that NeoForge
        // posts.
        for (MobEffectInstance inst : new ArrayList<>(activeEffects.values()))
            if (!inst.tick(this, () -> {})) removeEffect(inst.getEffect());
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }

    /** Moves item attribute modifiers and posts LivingEquipmentChangeEvent for slots changed since last tick. */
    public void detectEquipmentUpdates() {
        Map<EquipmentSlot, ItemStack> changed = new EnumMap<>(EquipmentSlot.class);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = getItemBySlot(slot), last = lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
            if (!ItemStack.matches(now, last)) changed.put(slot, now.copy());
        }
        changed.forEach((slot, now) -> {
            ItemStack last = lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
            lastEquipment.put(slot, now);
            last.forEachModifier(slot, (a, m) -> { AttributeInstance i = getAttribute(a); if (i != null) i.removeModifier(m.id()); });
            now.forEachModifier(slot, (a, m) -> { AttributeInstance i = getAttribute(a); if (i != null) i.addOrUpdateTransientModifier(m); });
            NeoForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, last, now));
        });
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) return;
        if (lastHurtByPlayerTime > 0 && --lastHurtByPlayerTime == 0) lastHurtByPlayer = null;
        tickEffects();
        detectEquipmentUpdates();
        if (getHealth() > getMaxHealth()) setHealth(getMaxHealth());
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Has no invulnerability cooldown after a hit, no shield blocking, no knockback and no
        // fire-resistance check for fire damage, all of which Minecraft's hurt applies.
        if (level().isClientSide() || isRemoved() || dead || isDeadOrDying()) return false;
        boolean kill = source.typeHolder().is(ResourceLocation.withDefaultNamespace("generic_kill"))
                || source.typeHolder().is(ResourceLocation.withDefaultNamespace("out_of_world"));
        if (this instanceof Player p && (p.isCreative() || p.isSpectator()) && !kill) return false;
        LivingIncomingDamageEvent in = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (in.isCanceled()) { report(source, amount, 0, "cancelled"); return false; }
        float dmg = Math.max(0, in.getAmount());
        if (!source.is(DamageTypeTags.BYPASSES_ARMOR)) {
            float armor = getArmorValue(), f = 2.0F + (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS) / 4.0F;
            float eff = Math.max(armor * 0.2F, Math.min(armor - dmg / f, 20.0F));
            dmg *= 1.0F - eff / 25.0F;
        }
        MobEffectInstance res = getEffect(MobEffects.DAMAGE_RESISTANCE);
        if (res != null && !kill) dmg = Math.max(dmg * (25 - (res.getAmplifier() + 1) * 5) / 25.0F, 0.0F);
        // Protection enchantments and absorption hearts, which Minecraft applies before health is
        // lowered, are not modelled here.
        LivingDamageEvent.Pre pre = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, amount, dmg));
        dmg = Math.max(0, pre.getNewDamage());
        creditAttacker(source.getEntity());
        if (dmg > 0) setHealth(getHealth() - dmg);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, amount, dmg));
        report(source, amount, dmg, null);
        if (isDeadOrDying()) die(source);
        return true;
    }

    private void creditAttacker(Entity attacker) {
        Entity p = attacker instanceof TamableAnimal t ? t.getOwner() : attacker;
        if (p instanceof Player player) { lastHurtByPlayer = player; lastHurtByPlayerTime = 100; }
        if (attacker instanceof LivingEntity l && l != this) lastHurtByMob = l;
    }

    private void report(DamageSource source, float asked, float taken, String note) {
        Entity by = source.getEntity() != null ? source.getEntity() : source.getDirectEntity();
        String who = this instanceof Player ? "hurt " + getScoreboardName() : "hurt #" + getId();
        Out.line(who, getName().getString() + (note != null ? " took no damage (" + note + ")" : " took " + fmt(taken) + " damage")
                + " (" + source.getMsgId() + (by != null ? " from " + by.getName().getString() : "") + "), health "
                + fmt(getHealth()) + "/" + fmt(getMaxHealth()));
    }

    static String fmt(double v) { return v > 1e6 ? "infinite" : String.format(Locale.ROOT, "%.1f", v); }

    public LivingEntity getKillCredit() { return lastHurtByPlayer != null ? lastHurtByPlayer : lastHurtByMob; }

    @Override public void kill() { hurt(damageSources().genericKill(), Float.MAX_VALUE); }

    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        LivingEntity credit = getKillCredit();
        Entity by = source.getEntity() != null ? source.getEntity() : credit;
        Out.line("death #" + getId(), getName().getString() + (by != null ? ", killed by " + by.getName().getString() : ", " + source.getMsgId()));
        if (!level().isClientSide()) dropAllDeathLoot(source);
        // Removes a non-player at once; Minecraft instead plays a death animation and removes it
        // about 20 ticks later in tickDeath.
        if (!(this instanceof Player)) remove(RemovalReason.KILLED);
    }

    protected void dropAllDeathLoot(DamageSource source) {
        captureDrops = new ArrayList<>();
        dropFromLootTable(source);
        dropEquipment();
        Collection<ItemEntity> drops = captureDrops;
        captureDrops = null;
        if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, lastHurtByPlayerTime > 0)).isCanceled())
            for (ItemEntity e : drops) level().addFreshEntity(e);
        if (lastHurtByPlayer != null || this instanceof Player) {
            LivingExperienceDropEvent xp = NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(this, lastHurtByPlayer, getExperienceReward()));
            // Gives the points straight to the last attacking player; Minecraft spawns experience
            // orbs at the body instead.
            if (!xp.isCanceled() && xp.getDroppedExperience() > 0 && lastHurtByPlayer != null && lastHurtByPlayer != this)
                lastHurtByPlayer.giveExperiencePoints(xp.getDroppedExperience());
        }
    }

    protected void dropFromLootTable(DamageSource source) {}
    protected void dropEquipment() {}
    protected int getExperienceReward() { return 0; }

    public ItemEntity spawnAtLocation(ItemStack stack) {
        if (stack.isEmpty()) return null;
        ItemEntity e = new ItemEntity(level(), getX(), getY(), getZ(), stack);
        if (captureDrops != null) captureDrops.add(e);
        else level().addFreshEntity(e);
        return e;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
        CompoundTag effects = new CompoundTag();
        for (MobEffectInstance i : activeEffects.values()) effects.putString(i.getEffect().getRegisteredName(), i.getAmplifier() + ":" + i.getDuration());
        tag.put("active_effects", effects);
        CompoundTag attrs = new CompoundTag();
        for (AttributeInstance i : attributes.getSyncableAttributes()) {
            CompoundTag a = new CompoundTag();
            a.putDouble("base", i.getBaseValue());
            // Saves every modifier, including transient ones from equipment; Minecraft saves only
            // permanent modifiers and restores them as permanent, whereas the load below re-adds
            // them all as transient.
            for (AttributeModifier m : i.getModifiers()) a.putString(m.id().toString(), m.amount() + ":" + m.operation());
            attrs.put(BuiltInRegistries.ATTRIBUTE.getKey(i.getAttribute().value()).toString(), a);
        }
        tag.put("attributes", attrs);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        CompoundTag effects = tag.getCompound("active_effects");
        for (String id : effects.getAllKeys()) {
            String[] v = effects.getString(id).split(":");
            BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.parse(id))
                    .ifPresent(h -> addEffect(new MobEffectInstance(h, Integer.parseInt(v[1]), Integer.parseInt(v[0]), false, true)));
        }
        CompoundTag attrs = tag.getCompound("attributes");
        for (String id : attrs.getAllKeys()) {
            AttributeInstance i = BuiltInRegistries.ATTRIBUTE.getHolder(ResourceLocation.parse(id)).map(this::getAttribute).orElse(null);
            if (i == null) continue;
            CompoundTag a = attrs.getCompound(id);
            i.setBaseValue(a.getDouble("base"));
            for (String m : a.getAllKeys()) {
                if (m.equals("base")) continue;
                String[] v = a.getString(m).split(":");
                i.addOrUpdateTransientModifier(new AttributeModifier(ResourceLocation.parse(m), Double.parseDouble(v[0]), AttributeModifier.Operation.valueOf(v[1])));
            }
        }
        if (tag.contains("Health")) health = tag.getFloat("Health");
    }
}
