// Stand-in for Brigadier (com.mojang.brigadier): registers command trees, runs command lines and offers completions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", s -> true, null, null, null);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * No redirects or forks are followed here, unlike Brigadier.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') throw reader.error("Expected whitespace to end one argument, but found trailing data", reader.getCursor());
                reader.skip();
            }
            node = parseChild(node, reader, source, arguments);
        }
        if (node.getCommand() == null) throw reader.error("Unknown or incomplete command, see below for error", reader.getCursor());
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    // 字面量子节点优先于参数子节点；参数需以空格或行尾结束
    private CommandNode<S> parseChild(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        int end = reader.getString().indexOf(' ', start);
        String word = reader.getString().substring(start, end < 0 ? reader.getString().length() : end);
        for (CommandNode<S> child : node.getChildren()) {
            if (child.getType() == null && child.canUse(source) && child.getName().equals(word)) {
                reader.setCursor(start + word.length());
                return child;
            }
        }
        CommandSyntaxException error = null;
        // Only the first argument child that parses is taken here. Brigadier parses every
        // candidate and keeps the best result.
        for (CommandNode<S> child : node.getChildren()) {
            if (child.getType() == null || !child.canUse(source)) continue;
            reader.setCursor(start);
            try {
                Object value = child.getType().parse(reader);
                if (reader.canRead() && reader.peek() != ' ') throw reader.error("Expected whitespace to end one argument, but found trailing data", reader.getCursor());
                arguments.put(child.getName(), value);
                return child;
            } catch (CommandSyntaxException e) {
                if (error == null) error = e;
            }
        }
        if (error != null) throw error;
        throw reader.error(node == root ? "Unknown or incomplete command, see below for error" : "Incorrect argument for command", start);
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        // 走过所有以空格结束的完整参数，剩下的部分即待补全的文本
        while (true) {
            int start = reader.getCursor();
            try {
                CommandNode<S> child = parseChild(node, reader, source, arguments);
                if (!reader.canRead() || reader.peek() != ' ') {
                    reader.setCursor(start);
                    break;
                }
                reader.skip();
                node = child;
            } catch (CommandSyntaxException e) {
                reader.setCursor(start);
                break;
            }
        }
        int start = reader.getCursor();
        String remaining = reader.getRemaining();
        CommandContext<S> context = new CommandContext<>(source, arguments);
        List<String> result = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            // Literals match case-sensitively here, whereas Brigadier compares them in lower case.
            if (child.getType() == null) {
                if (child.getName().startsWith(remaining)) result.add(child.getName());
            } else if (child.getCustomSuggestions() != null) {
                try {
                    result.addAll(child.getCustomSuggestions().getSuggestions(context, new SuggestionsBuilder(input, start)).join().getList());
                } catch (CommandSyntaxException ignored) {
                    // 建议失败时不给出补全
                }
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(result));
    }
}
