/*
 * Makes every subclass both an Observable and an Observer, usable as a subject.
 */
package app.rx.subject;

import io.reactivex.Observable;
import io.reactivex.Observer;

public abstract class SubjectBase<T> extends Observable<T> implements Observer<T> {
}
