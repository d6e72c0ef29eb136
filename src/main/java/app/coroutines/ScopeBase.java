package app.coroutines;

/**
 * Root of the scope types; it holds nothing yet.
 */
public abstract class ScopeBase {
}
