package app.scope;

import checks.Preconditions;

import app.coroutines.ScopeBase;
import app.coroutines.ScopeFeature;

/**
 * Joins ScopeBase with ScopeFeature and adds no state of its own.
 */
public abstract class BaseCoroutineScope extends ScopeBase implements ScopeFeature {
    public BaseCoroutineScope(Preconditions marker) {}

    public BaseCoroutineScope() {}
}
