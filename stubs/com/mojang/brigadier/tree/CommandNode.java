// Stand-in for Brigadier (com.mojang.brigadier): one node of the command tree; an argument node has a type.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Argument nodes are this class with a non-null type; Brigadier uses a separate
 * ArgumentCommandNode subclass for them.
 */
public class CommandNode<S> {
    private final String name;
    private final Predicate<S> requirement;
    private Command<S> command;
    private final ArgumentType<?> type;
    private final SuggestionProvider<S> customSuggestions;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, Predicate<S> requirement, Command<S> command, ArgumentType<?> type, SuggestionProvider<S> customSuggestions) {
        this.name = name;
        this.requirement = requirement;
        this.command = command;
        this.type = type;
        this.customSuggestions = customSuggestions;
    }

    public String getName() { return name; }
    public Command<S> getCommand() { return command; }
    public ArgumentType<?> getType() { return type; }
    public SuggestionProvider<S> getCustomSuggestions() { return customSuggestions; }
    public Collection<CommandNode<S>> getChildren() { return children.values(); }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    // 同名子节点合并，与 Brigadier 一致
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.name);
        if (existing == null) {
            children.put(node.name, node);
            return;
        }
        if (node.command != null) existing.command = node.command;
        for (CommandNode<S> child : node.getChildren()) existing.addChild(child);
    }
}
