/*
 * Stand-in for an outside part that MessageView creates when it is constructed. Nothing reads it
 * and the first commit says nothing of what it does, so it does nothing.
 */
package b3;

public final class u_2 {
}
