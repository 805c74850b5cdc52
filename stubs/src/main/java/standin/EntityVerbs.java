// Stand-in host: the console verbs about entities, items and the current player's body (spawn entities
// look hit attack give hold offhand equip inv use interact die respawn). The current player is
// WorldVerbs.player(); entities are named by their id number (#12 or 12).
package standin;

import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public final class EntityVerbs {
    private EntityVerbs() {}

    public static void register() {
        Console.register("spawn", "spawn <entity> [x y z] [owner NAME]  (posts FinalizeSpawnEvent, then joins the level)", EntityVerbs::spawn);
        Console.register("entities", "entities  (every entity with its id)", a -> {
            for (ServerLevel l : WorldVerbs.server().getAllLevels())
                for (Entity e : l.getAllEntities()) Out.line("entities", describe(e));
        });
        Console.register("look", "look #ID  (health, attributes, effects, owner, data; a player's attachments, client side too)", a -> look(entity(a, 0)));
        Console.register("hit", "hit #ID [amount] [arrow|explosion|generic]  (the current player hits it)", EntityVerbs::hit);
        Console.register("attack", "attack #ID  (the mob hits the current player: melee, skeleton arrow, creeper explosion)", a -> {
            Entity e = entity(a, 0);
            ServerPlayer p = alive(WorldVerbs.player());
            if (e instanceof Monster m) m.performAttack(p);
            else if (e instanceof Mob m) m.doHurtTarget(p);
            else throw new IllegalArgumentException(e + " cannot attack");
        });
        Console.register("give", "give <item> [count]", a -> {
            ServerPlayer p = WorldVerbs.player();
            int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
            ItemStack stack = new ItemStack(item(a, 0), n);
            String what = n + " [" + stack.getHoverName().getString() + "]";
            if (!p.getInventory().add(stack)) p.drop(stack, false);
            Out.line("inv " + p.getScoreboardName(), "Gave " + what + " to " + p.getScoreboardName());
        });
        Console.register("hold", "hold <slot 0-8>  (select a hotbar slot)", a -> {
            ServerPlayer p = WorldVerbs.player();
            int slot = Integer.parseInt(need(a, 1, "hold <slot 0-8>")[0]);
            if (!Inventory.isHotbarSlot(slot)) throw new IllegalArgumentException("hotbar slots are 0-8");
            p.getInventory().selected = slot;
            p.detectEquipmentUpdates();
            Out.line("inv " + p.getScoreboardName(), "holding slot " + slot + ": " + show(p.getMainHandItem()));
        });
        Console.register("offhand", "offhand <item> [count]  (puts the item in the off hand)", a -> {
            ServerPlayer p = WorldVerbs.player();
            p.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(item(a, 0), a.length > 1 ? Integer.parseInt(a[1]) : 1));
            Out.line("inv " + p.getScoreboardName(), "off hand: " + show(p.getOffhandItem()));
            p.detectEquipmentUpdates();
        });
        Console.register("equip", "equip head|chest|legs|feet <item>  (wears it; LivingEquipmentChangeEvent)", a -> {
            ServerPlayer p = WorldVerbs.player();
            EquipmentSlot slot = EquipmentSlot.byName(need(a, 2, "equip <slot> <item>")[0].toLowerCase(Locale.ROOT));
            if (!slot.isArmor()) throw new IllegalArgumentException("armor slots are head, chest, legs, feet");
            p.setItemSlot(slot, new ItemStack(item(a, 1)));
            Out.line("inv " + p.getScoreboardName(), "wearing in " + slot.getName() + ": " + show(p.getItemBySlot(slot)));
            p.detectEquipmentUpdates();
        });
        Console.register("inv", "inv  (the current player's inventory)", a -> inv(WorldVerbs.player()));
        Console.register("use", "use  (right-click with the held item: client, then server)", a -> use(alive(WorldVerbs.player())));
        Console.register("interact", "interact #ID  (right-click the entity)", a -> {
            ServerPlayer p = alive(WorldVerbs.player());
            Entity target = entity(a, 0);
            Player client = localOf(p);
            if (client != null) client.interactOn(target, InteractionHand.MAIN_HAND);
            InteractionResult r = p.interactOn(target, InteractionHand.MAIN_HAND);
            if (!r.consumesAction() && r != InteractionResult.FAIL) r = p.interactOn(target, InteractionHand.OFF_HAND);
            Out.line("world " + p.getScoreboardName(), "interacted with " + target + ": " + r);
        });
        Console.register("die", "die  (the current player is killed)", a -> WorldVerbs.player().kill());
        Console.register("respawn", "respawn  (a dead current player respawns)", a -> {
            ServerPlayer p = WorldVerbs.player();
            if (p.isAlive()) throw new IllegalStateException(p.getScoreboardName() + " is not dead");
            ServerPlayer n = WorldVerbs.server().getPlayerList().respawn(p, false, Entity.RemovalReason.KILLED);
            Out.line("world " + n.getScoreboardName(), "respawned in " + n.level().dimension().location() + " at " + block(n));
        });
    }

    // ---- spawn / look / hit ----

    private static void spawn(String[] a) {
        need(a, 1, "spawn <entity> [x y z] [owner NAME]");
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(a[0]));
        if (type == null) throw new IllegalArgumentException("unknown entity " + a[0]);
        ServerPlayer p = WorldVerbs.server().getPlayerList().getPlayerCount() > 0 ? WorldVerbs.player() : null;
        ServerLevel level = p != null ? p.serverLevel() : WorldVerbs.server().overworld();
        Entity e = type.create(level);
        if (e == null) throw new IllegalArgumentException(a[0] + " cannot be spawned");
        int i = 1;
        if (a.length >= 4 && !a[1].equals("owner")) { e.setPos(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3])); i = 4; }
        else if (p != null) e.setPos(p.getX(), p.getY(), p.getZ());
        else e.setPos(0.5, 64, 0.5);
        if (a.length > i + 1 && a[i].equals("owner")) {
            if (!(e instanceof TamableAnimal t)) throw new IllegalArgumentException(a[0] + " cannot have an owner");
            t.tame(WorldVerbs.named(a[i + 1]));
        }
        if (e instanceof Mob mob) {
            FinalizeSpawnEvent ev = NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(mob, level, e.getX(), e.getY(), e.getZ(), MobSpawnType.COMMAND));
            if (ev.isSpawnCancelled()) { Out.line("spawn", a[0] + " was not spawned (cancelled)"); return; }
        }
        if (!level.addFreshEntity(e)) Out.line("spawn", a[0] + " did not join the level (cancelled)");
        else if (!(e instanceof LivingEntity)) Out.line("spawn #" + e.getId(), describe(e));
    }

    private static void look(Entity e) {
        String tag = "look #" + e.getId();
        Out.line(tag, describe(e) + (e.hasCustomName() ? ", named '" + e.getCustomName().getString() + "'" : ""));
        if (e instanceof LivingEntity l) {
            for (AttributeInstance ai : l.getAttributes().getSyncableAttributes()) {
                StringBuilder sb = new StringBuilder(ai.getAttribute().getRegisteredName()).append(" = ").append(num(ai.getValue())).append(" (base ").append(num(ai.getBaseValue()));
                for (AttributeModifier m : ai.getModifiers()) sb.append("; ").append(m.id()).append(' ').append(m.operation()).append(' ').append(num(m.amount()));
                Out.line(tag, sb.append(')').toString());
            }
            List<String> fx = new ArrayList<>();
            for (MobEffectInstance i : l.getActiveEffects()) fx.add(i.toString());
            Out.line(tag, "effects: " + (fx.isEmpty() ? "none" : String.join(", ", fx)));
            for (EquipmentSlot s : EquipmentSlot.values()) if (!l.getItemBySlot(s).isEmpty()) Out.line(tag, s.getName() + ": " + show(l.getItemBySlot(s)));
        }
        if (e instanceof OwnableEntity o && o.getOwnerUUID() != null) {
            LivingEntity owner = o.getOwner();
            Out.line(tag, "owner: " + (owner != null ? owner.getName().getString() : o.getOwnerUUID().toString()));
        }
        if (e instanceof Projectile pr && pr.getOwner() != null) Out.line(tag, "owner: " + pr.getOwner().getName().getString());
        Out.line(tag, "data: " + e.getPersistentData());
        // A player's attachments; for the local player also its client copy's (filled only by packets).
        Player lp = e instanceof ServerPlayer sp ? localOf(sp) : null;
        if (e instanceof Player) Out.line(tag, "attachments: " + e.serializeAttachments(new HolderLookup.Provider() {}));
        if (lp != null) Out.line(tag, "client attachments: " + lp.serializeAttachments(new HolderLookup.Provider() {}));
    }

    private static void hit(String[] a) {
        Entity target = entity(a, 0);
        ServerPlayer p = alive(WorldVerbs.player());
        Float amount = null;
        String kind = null;
        for (int i = 1; i < a.length; i++) {
            if (a[i].matches("arrow|explosion|generic")) kind = a[i];
            else amount = Float.parseFloat(a[i]);
        }
        if (!(target instanceof LivingEntity)) { Out.line("hurt #" + target.getId(), target + " cannot be hurt"); return; }
        if (kind == null && amount == null) { p.attack(target); return; }
        DamageSource src;
        if ("arrow".equals(kind)) {
            Projectile arrow = new Projectile(EntityType.ARROW, p.level());
            arrow.setOwner(p);
            arrow.setPos(p.getX(), p.getY() + 1.5, p.getZ());
            src = p.damageSources().arrow(arrow, p);
        } else if ("explosion".equals(kind)) src = p.damageSources().explosion(null, p);
        else if ("generic".equals(kind)) src = p.damageSources().generic();
        else src = p.damageSources().playerAttack(p);
        target.hurt(src, amount != null ? amount : "arrow".equals(kind) ? 6.0F : 10.0F);
    }

    // ---- items ----

    private static void use(ServerPlayer p) {
        Player client = localOf(p);
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = p.getItemInHand(hand);
            if (stack.isEmpty()) continue;
            Out.line("world " + p.getScoreboardName(), "used " + show(stack) + (hand == InteractionHand.OFF_HAND ? " (off hand)" : ""));
            if (client != null) useItem(client, hand);
            if (useItem(p, hand).consumesAction()) return;
        }
        if (p.getMainHandItem().isEmpty() && p.getOffhandItem().isEmpty()) Out.line("world " + p.getScoreboardName(), "nothing in hand to use");
    }

    /** One side's item use: RightClickItem (cancellable), the cooldown, then Item.use (its result stack replaces the held one). */
    private static InteractionResult useItem(Player player, InteractionHand hand) {
        PlayerInteractEvent.RightClickItem ev = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
        if (ev.isCanceled()) return ev.getCancellationResult();
        ItemStack stack = player.getItemInHand(hand);
        if (player.getCooldowns().isOnCooldown(stack.getItem())) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> r = stack.use(player.level(), player, hand);
        if (!player.level().isClientSide() && r.getObject() != stack) player.setItemInHand(hand, r.getObject());
        return r.getResult();
    }

    private static void inv(ServerPlayer p) {
        String tag = "inv " + p.getScoreboardName();
        Inventory inv = p.getInventory();
        Out.line(tag, "selected slot " + inv.selected + ", xp level " + p.experienceLevel + " (" + p.totalExperience + " points), health "
                + num(p.getHealth()) + "/" + num(p.getMaxHealth()));
        boolean any = false;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            if (inv.getItem(i).isEmpty()) continue;
            any = true;
            String where = i < 36 ? "slot " + i : i < 40 ? EquipmentSlot.values()[2 + i - 36].getName() : "offhand";
            Out.line(tag, where + ": " + show(inv.getItem(i)));
        }
        if (!any) Out.line(tag, "empty");
    }

    // ---- helpers ----

    private static ServerPlayer alive(ServerPlayer p) {
        if (!p.isAlive()) throw new IllegalStateException(p.getScoreboardName() + " is dead (respawn)");
        return p;
    }

    /** The client's player when p is the local player, else null. */
    private static Player localOf(ServerPlayer p) {
        Player lp = Minecraft.getInstance().player;
        return lp != null && lp.getUUID().equals(p.getUUID()) ? lp : null;
    }

    private static Entity entity(String[] a, int i) {
        need(a, i + 1, "#ID");
        int id = Integer.parseInt(a[i].startsWith("#") ? a[i].substring(1) : a[i]);
        for (ServerLevel l : WorldVerbs.server().getAllLevels()) {
            Entity e = l.getEntity(id);
            if (e != null) return e;
        }
        throw new IllegalArgumentException("no entity #" + id);
    }

    private static Item item(String[] a, int i) {
        need(a, i + 1, "<item>");
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(a[i]));
        if (item == null || item == Items.AIR) throw new IllegalArgumentException("unknown item " + a[i]);
        return item;
    }

    private static String describe(Entity e) {
        String s = "#" + e.getId() + " " + EntityType.getKey(e.getType()) + " '" + e.getName().getString() + "' in " + e.level().dimension().location() + " at " + block(e);
        return e instanceof LivingEntity l ? s + ", health " + num(l.getHealth()) + "/" + num(l.getMaxHealth()) + (l.isAlive() ? "" : " (dead)") : s;
    }

    private static String show(ItemStack s) { return s.isEmpty() ? "nothing" : s.getCount() + " " + BuiltInRegistries.ITEM.getKey(s.getItem()) + " [" + s.getHoverName().getString() + "]"; }
    private static String block(Entity e) { return (int) Math.floor(e.getX()) + " " + (int) Math.floor(e.getY()) + " " + (int) Math.floor(e.getZ()); }
    private static String num(double v) { return v == Math.rint(v) && Math.abs(v) < 1e9 ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.2f", v); }

    private static String[] need(String[] a, int n, String usage) {
        if (a.length < n) throw new IllegalArgumentException("usage: " + usage);
        return a;
    }
}
