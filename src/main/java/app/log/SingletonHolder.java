package app.log;

import kotlin.jvm.functions.Function1;

// Công thức: Chủ yếu tạo Singleton cho 1 object Class
public class SingletonHolder<T, A> {

    /**
     * Volatile so the unlocked read sees a fully built instance.
     */
    private volatile T instance;

    private Function1<? super A,? extends T> creator;

    public final T getInstance(A param) {
        T retValue;

        if (instance != null) {
            retValue = instance;
        } else {
            synchronized(this) {
                if (instance == null) {
                    // Tạo instance một lần rồi bỏ creator
                    retValue = instance = creator.invoke(param);
                    // Once an instance exists, later params are ignored.
                    creator = null;
                } else {
                    retValue = instance;
                }
            }
        }

        return retValue;
    }

    public SingletonHolder(Function1<? super A,? extends T> creatorOfT) {
        this.creator = creatorOfT;
    }
}
