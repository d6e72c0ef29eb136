package app.coroutines;

/**
 * What Job.invokeOnCompletion gives back; it declares nothing yet.
 */
public interface DisposableHandle {
}
