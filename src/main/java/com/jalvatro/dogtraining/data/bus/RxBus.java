package com.jalvatro.dogtraining.data.bus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide events by code: 0 login state, 1 user info, 2 purchase ("card", "cdkey", "" for
 * cancel), 3 refresh, 4 published. A subscriber gets only the events of its code whose value has
 * its type, on the thread that posted them.
 */
public class RxBus {

    private static final RxBus instance = new RxBus();
    /**
     * Serialized so that posts from several threads reach subscribers one at a time; a
     * PublishSubject gives each subscriber only events posted after it subscribed.
     */
    private final Subject<Event> bus = PublishSubject.<Event>create().toSerialized();

    public static RxBus getInstance() {
        return instance;
    }

    public void post(int code, Object value) {
        bus.onNext(new Event(code, value));
    }

    public <T> Observable<T> toObservable(int code, Class<T> type) {
        // Events with a null value never pass, because isInstance(null) is false.
        return bus.filter(event -> event.code == code && type.isInstance(event.value))
                .map(event -> type.cast(event.value));
    }

    private static class Event {
        final int code;
        final Object value;

        Event(int code, Object value) {
            this.code = code;
            this.value = value;
        }
    }
}
