package me.adore.matchmaker.model.holder;

/**
 * EventBus event posted once a second while a verification code countdown runs; holds the
 * moment of the tick (SystemClock.elapsedRealtime()).
 */
public class DateHolder {
    private final long time;

    public DateHolder(long time) {
        this.time = time;
    }
}
