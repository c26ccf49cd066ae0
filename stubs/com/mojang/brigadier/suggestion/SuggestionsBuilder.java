// Stand-in for Brigadier (com.mojang.brigadier): collects completions for the text after start.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String remaining;
    private final List<String> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.remaining = input.substring(start);
    }

    public String getRemaining() {
        return remaining;
    }

    public SuggestionsBuilder suggest(String text) {
        if (!text.equals(remaining)) result.add(text);
        return this;
    }

    public SuggestionsBuilder suggest(String text, Message tooltip) {
        return suggest(tooltip == null ? text : text + " (" + tooltip.getString() + ")");
    }

    public CompletableFuture<Suggestions> buildFuture() {
        // Keeps insertion order and duplicates; Brigadier removes duplicates and sorts ignoring
        // case.
        return CompletableFuture.completedFuture(new Suggestions(result));
    }
}
