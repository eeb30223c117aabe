package unnamed;

/**
 * An action run later, for instance once an overlay closes.
 */
public interface Action {
    void run();
}
