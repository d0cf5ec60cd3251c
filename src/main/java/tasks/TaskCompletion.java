/*
 * Type with no fields or methods.
 */
package tasks;

public final class TaskCompletion {
}
