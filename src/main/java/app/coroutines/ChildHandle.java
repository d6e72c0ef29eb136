package app.coroutines;

/**
 * What Job.attachChild gives back; it declares nothing yet.
 */
public interface ChildHandle {
}
