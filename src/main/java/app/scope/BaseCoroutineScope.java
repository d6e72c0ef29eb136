/*
 * Abstract scope that joins ScopeBase with ScopeFeature; both constructors do nothing, and the
 * marker is ignored.
 */
package app.scope;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.coroutines.ScopeBase;
import app.coroutines.ScopeFeature;

public abstract class BaseCoroutineScope extends ScopeBase implements ScopeFeature {
    public BaseCoroutineScope(DefaultConstructorMarker marker) {}

    public BaseCoroutineScope() {}
}
