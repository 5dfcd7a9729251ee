/*
 * Hands each sent object, synchronously on the sender's thread, to every subscribed observer in
 * the order they subscribed.
 */
package com.rentalio.commons.renderClient.bus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Process-wide event bus: every event sent is handed, in order, to each subscribed observer.
 */
public final class RxBus {
    private static final RxBus INSTANCE = new RxBus();
    /**
     * Copy-on-write, so observers may subscribe or unsubscribe during a send; that send keeps
     * going over the list as it was when it began.
     */
    private final List<Consumer<Object>> observers = new CopyOnWriteArrayList<>();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void send(Object event) {
        // An observer that throws stops delivery to the ones after it, and the exception reaches
        // the sender.
        for (Consumer<Object> observer : observers) observer.accept(event);
    }

    public boolean hasObservers() {
        return !observers.isEmpty();
    }

    public void subscribe(Consumer<Object> observer) {
        // The same observer added twice gets each event twice; unsubscribe removes one copy.
        observers.add(observer);
    }

    public void unsubscribe(Consumer<Object> observer) {
        observers.remove(observer);
    }
}
