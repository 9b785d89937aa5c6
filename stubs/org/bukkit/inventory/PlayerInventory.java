// Minecraft server stand-in, not the real Bukkit API.
package org.bukkit.inventory;

/** 36 slots (0-8 the hotbar) and 4 armour slots; the arrays handed out are copies. */
public class PlayerInventory {
    private ItemStack[] contents = new ItemStack[36];
    private ItemStack[] armor = new ItemStack[4];

    /**
     * 36 here; Bukkit adds armour and off hand.
     */
    public ItemStack[] getContents() { return contents.clone(); }
    public void setContents(ItemStack[] items) { contents = items.clone(); }
    public ItemStack[] getArmorContents() { return armor.clone(); }
    public void setArmorContents(ItemStack[] items) { armor = items == null ? new ItemStack[4] : items.clone(); }
    public ItemStack getItem(int slot) { return contents[slot]; }
    public void setItem(int slot, ItemStack item) { contents[slot] = item; }
    public void clear() { contents = new ItemStack[36]; armor = new ItemStack[4]; }
}
