// Stand-in for RxGalleryFinal's RxBus, which the project's copy of the library lacks. The app uses it as its
// one event bus: events posted here reach every observer of their type, on the posting thread.
package cn.finalteam.rxgalleryfinal.rxbus;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {
    private static volatile RxBus sDefault;
    private final Subject<Object, Object> mBus = new SerializedSubject<>(PublishSubject.create());

    public static RxBus getDefault() {
        if (sDefault == null) {
            synchronized (RxBus.class) {
                if (sDefault == null) {
                    sDefault = new RxBus();
                }
            }
        }
        return sDefault;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return mBus.ofType(eventType);
    }

    /**
     * Nothing in this app posts sticky events, so there is none to remove.
     */
    public void removeStickyEvent(Class<?> eventType) {
    }
}
