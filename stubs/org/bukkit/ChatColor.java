// Minecraft server stand-in, not the real Bukkit API.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    GREEN('a'), AQUA('b'), RED('c'), YELLOW('e'), WHITE('f'), GOLD('6'), GRAY('7');

    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override
    public String toString() { return "§" + code; }

    public static String translateAlternateColorCodes(char alt, String text) {
        // Unlike Bukkit, an upper-case code letter is kept, not lowered.
        return text.replaceAll(Pattern.quote(String.valueOf(alt)) + "([0-9a-fk-orA-FK-OR])", "§$1");
    }
}
