package l2;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Stand-in under the shrunk name that the game's code calls: RxJava 3's Schedulers, handing on
 * to it.
 */
public class a_2 {
    public static Scheduler a() {
        return Schedulers.io();
    }
}
