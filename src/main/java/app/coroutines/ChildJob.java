package app.coroutines;

/**
 * What Job.attachChild takes; it declares nothing yet.
 */
public interface ChildJob {
}
