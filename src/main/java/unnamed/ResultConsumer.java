/*
 * Takes each value passed to accept as a Result, and a value of any other type throws
 * ClassCastException.
 */
package unnamed;

final class ResultConsumer implements ResultCallback {
    ResultConsumer(ResultSource source, int index) {

    }

    @Override
    public final void accept(Object obj) {
        Result result = (Result)obj;
    }
}
