/*
 * Abstract coroutine state type that adds nothing to CoroutineStateBase.
 */
package app.coroutines;

public abstract class AbstractCoroutineState extends CoroutineStateBase {
}
