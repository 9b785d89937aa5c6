/*
 * Phases of an arena: open lobby, running round, block restoration.
 */
package ru.caltanex.blockdrop;

public enum ArenaState {
    LOBBY,
    INGAME,
    COOLDOWN
}
