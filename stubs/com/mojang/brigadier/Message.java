// Stand-in for Brigadier (com.mojang.brigadier): a message shown to a user.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
