/*
 * Holds a whitelist and blacklist of API names plus optional filter rules; the constructor copies
 * both given sets into insertion-ordered sets.
 */
package jsbridge.core;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Configuration for API exposure filtering.
 */
public class ApiFilter {
    public final Set<String> whitelist;
    public final Set<String> blacklist;
    public FilterRules rules;

    public ApiFilter(Set<String> whitelist, Set<String> blacklist) {
        this.whitelist = new LinkedHashSet<>(whitelist);
        this.blacklist = new LinkedHashSet<>(blacklist);
    }
}
