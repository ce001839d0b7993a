// Stand-in for the Bukkit API: chat colours as § codes.
package org.bukkit;

public enum ChatColor {
    /**
     * A subset of Bukkit's constants; AQUA and BOLD are absent.
     */
    BLACK('0'), DARK_GREEN('2'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'), BLUE('9'), GREEN('a'), RED('c'),
    LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'), DARK_RED('4');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    public static String stripColor(String text) {
        return text == null ? null : text.replaceAll("(?i)\u00a7[0-9a-fk-orx]", "");
    }
}
