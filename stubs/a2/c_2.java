package a2;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * Stand-in under the shrunk name that the game's code calls: RxJava 3's Single, handing on to it.
 */
public class c_2<T> {
    /** The emitter that a source is given: onSuccess, and a for onError. */
    public interface Emitter<T> {
        void onSuccess(T value);

        void a(Throwable error);
    }

    public interface OnSubscribe<T> {
        void subscribe(Emitter<T> emitter) throws Throwable;
    }

    private final Single<T> single;

    private c_2(Single<T> single) {
        this.single = single;
    }

    /** Single.create */
    public static <T> c_2<T> b(OnSubscribe<T> source) {
        return new c_2<>(Single.create(emitter -> source.subscribe(new Emitter<T>() {
            @Override
            public void onSuccess(T value) {
                emitter.onSuccess(value);
            }

            @Override
            public void a(Throwable error) {
                emitter.onError(error);
            }
        })));
    }

    /** subscribeOn */
    public c_2<T> f(Scheduler scheduler) {
        return new c_2<>(single.subscribeOn(scheduler));
    }

    /** doFinally */
    public c_2<T> c(Action onFinally) {
        return new c_2<>(single.doFinally(onFinally));
    }

    /** subscribe(onSuccess, onError) */
    public Disposable d(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
        return single.subscribe(onSuccess, onError);
    }
}
