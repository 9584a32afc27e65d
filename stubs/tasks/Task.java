// Stand-in for Play services' Task: the outcome of an asynchronous call, read once it is complete.
package tasks;

public abstract class Task<T> {
    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract Exception getException();

    /** A task that has already failed with the given exception. */
    public static <T> Task<T> forException(final Exception exception) {
        return new Task<T>() {
            @Override
            public boolean isComplete() {
                return true;
            }

            @Override
            public boolean isSuccessful() {
                return false;
            }

            @Override
            public Exception getException() {
                return exception;
            }
        };
    }
}
