// Stand-in for android.arch.lifecycle (not served by any registry): keeps the owner's state and
// brings each observer's @OnLifecycleEvent methods (or a LiveData observer) through the events
// between its own state and the owner's.
package android.arch.lifecycle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LifecycleRegistry extends Lifecycle {

    private final LifecycleOwner owner;
    private final Map<LifecycleObserver, State> observers = new LinkedHashMap<>();
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (observers.containsKey(observer)) {
            return;
        }
        observers.put(observer, state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED);
        sync();
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    public void markState(State state) {
        this.state = state;
        sync();
    }

    public void handleLifecycleEvent(Event event) {
        markState(stateAfter(event));
    }

    /**
     * Moves observers up and down alike in insertion order. The library's registry instead passes
     * downward events to the newest observer first.
     */
    private void sync() {
        for (LifecycleObserver observer : new ArrayList<>(observers.keySet())) {
            State at = observers.get(observer);
            while (at != null && at != state) {
                Event event = at.compareTo(state) < 0 ? upFrom(at) : downFrom(at);
                at = stateAfter(event);
                observers.put(observer, at);
                dispatch(observer, event);
                at = observers.get(observer);
            }
        }
    }

    private void dispatch(LifecycleObserver observer, Event event) {
        if (observer instanceof LiveData.LifecycleBoundObserver) {
            ((LiveData.LifecycleBoundObserver) observer).onStateChanged(owner, event);
            return;
        }
        // Here only public methods are found, and parameters are not checked. The library also
        // finds non-public annotated methods, and it throws for a bad signature such as two
        // parameters on an event other than ON_ANY.
        for (Method method : observer.getClass().getMethods()) {
            OnLifecycleEvent annotation = method.getAnnotation(OnLifecycleEvent.class);
            if (annotation == null || (annotation.value() != event && annotation.value() != Event.ON_ANY)) {
                continue;
            }
            try {
                if (method.getParameterTypes().length == 0) {
                    method.invoke(observer);
                } else if (method.getParameterTypes().length == 1) {
                    method.invoke(observer, owner);
                } else {
                    method.invoke(observer, owner, event);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        }
    }

    static State stateAfter(Event event) {
        switch (event) {
            case ON_CREATE:
            case ON_STOP:
                return State.CREATED;
            case ON_START:
            case ON_PAUSE:
                return State.STARTED;
            case ON_RESUME:
                return State.RESUMED;
            case ON_DESTROY:
                return State.DESTROYED;
            default:
                throw new IllegalArgumentException("Unexpected event value " + event);
        }
    }

    private static Event upFrom(State state) {
        switch (state) {
            case INITIALIZED:
            case DESTROYED:
                return Event.ON_CREATE;
            case CREATED:
                return Event.ON_START;
            default:
                return Event.ON_RESUME;
        }
    }

    private static Event downFrom(State state) {
        switch (state) {
            case RESUMED:
                return Event.ON_PAUSE;
            case STARTED:
                return Event.ON_STOP;
            default:
                return Event.ON_DESTROY;
        }
    }
}
