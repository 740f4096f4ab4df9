package app.animation;

/**
 * Easing curves for hand-written animations.
 */
public final class Easing {
    /**
     * Eases from begin towards end with a quadratic ease-in-out curve over time 0..1, offset by
     * start: at time 0 the result is start, at time 1 it is start + (end - begin).
     */
    public static float interpolate(float end, float begin, float time, float start) {
        // Both halves give 0.5 at time 0.5, so the curve has no jump. Time 0.25 gives 0.125 and
        // time 0.75 gives 0.875.
        float eased = time < 0.5f ? 2f * time * time : 1f - 2f * (1f - time) * (1f - time);
        return start + (end - begin) * eased;
    }
}
