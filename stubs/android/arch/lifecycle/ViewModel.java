// Stand-in for android.arch.lifecycle (not served by any registry).
package android.arch.lifecycle;

public abstract class ViewModel {
    protected void onCleared() {
    }
}
