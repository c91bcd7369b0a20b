package threading;

/**
 * Runs work off the main thread. Interactors and loaders hand themselves (they are Runnables)
 * or a lambda to it; results come back to the main thread through a {@link MenuHandler}.
 */
public interface Executor {

    void execute(Runnable runnable);
}
