package app.coroutines;

/**
 * Marks a scope type; it declares nothing yet.
 */
public interface ScopeFeature {
}
