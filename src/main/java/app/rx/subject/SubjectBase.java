package app.rx.subject;

import reactivex.Observable;
import reactivex.Observer;

/**
 * Subclasses receive events as an Observer and re-emit them as an Observable.
 */
public abstract class SubjectBase<T> extends Observable<T> implements Observer<T> {
}
