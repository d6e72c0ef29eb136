/*
 * Cancellation exception that records the job it refers to, compares by value and carries an empty
 * stack trace.
 */
package app.coroutines;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.CancellationException;

public final class JobCancellationException extends CancellationException {
   public final Job job;

   public JobCancellationException(String message, Throwable cause, Job job) {
      super(message);
      this.job = job;
      // Only a non-null cause is attached, so a null cause leaves the cause uninitialised.
      if (cause != null) {
         this.initCause(cause);
      }

   }

   /**
    * Equal when it is the same object, or when message, job and cause all match by equals.
    */
   public boolean equals(Object other) {
      if (other != this) {
         if (other instanceof JobCancellationException) {
            JobCancellationException that = (JobCancellationException)other;
            if (Intrinsics.areEqual(that.getMessage(), this.getMessage()) && Intrinsics.areEqual(that.job, this.job) && Intrinsics.areEqual(that.getCause(), this.getCause())) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   public Throwable fillInStackTrace() {
      // Stores an empty trace, so no stack is captured when an instance is created.
      StackTraceElement[] emptyTrace = new StackTraceElement[0];
      this.setStackTrace(emptyTrace);
      return (Throwable)this;
   }

   public int hashCode() {
      String message = this.getMessage();
      Intrinsics.checkNotNull(message);
      int result = message.hashCode();
      int partHash = this.job.hashCode();
      // Combines as (message*31 + job)*31 + cause, using 0 when there is no cause. A null message
      // fails the check above, and a null job throws NullPointerException.
      result = (result * 31 + partHash) * 31;
      Throwable cause = this.getCause();
      if (cause != null) {
         partHash = cause.hashCode();
      } else {
         partHash = 0;
      }

      return result + partHash;
   }

   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append(super.toString());
      builder.append("; job=");
      builder.append(this.job);
      return builder.toString();
   }
}
