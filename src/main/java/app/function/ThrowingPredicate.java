/*
 * Predicate whose single test method may throw any checked exception, so lambdas can target it.
 */
package app.function;

public interface ThrowingPredicate<T> {
    boolean test(T value) throws Exception;
}
