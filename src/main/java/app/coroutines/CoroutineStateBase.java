package app.coroutines;

/**
 * Root of the coroutine state types; it holds nothing yet.
 */
public abstract class CoroutineStateBase {
}
