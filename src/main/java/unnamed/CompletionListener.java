/*
 * Callback interface with one no-argument method, called when an operation completes.
 */
package unnamed;

public interface CompletionListener {

    void onComplete();
}
