// Stand-in for Brigadier (com.mojang.brigadier): the completions offered at one place of the input.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final List<String> list;

    public Suggestions(List<String> list) {
        this.list = list;
    }

    /**
     * Holds plain strings; Brigadier's list holds Suggestion objects with ranges.
     */
    public List<String> getList() {
        return list;
    }
}
