package app.sortkey;

/**
 * parseValue does the conversion; getValue in this package simply re-runs it.
 */
public interface ValueSource<T> {

    /**
     * subclass must parse and return an object of T, the value passed in the constructor
     *
     * @return an object of type T
     */
    T parseValue();

    /**
     * retrieve an object of type T, the parsed value
     *
     * @return an object of type T
     */
    T getValue();
}
