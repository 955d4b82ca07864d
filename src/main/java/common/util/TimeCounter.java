/*
 * Measures elapsed wall-clock milliseconds from construction, or from the time passed to start, up
 * to each stop call.
 */
package common.util;

public class TimeCounter {

    private long startTime = System.currentTimeMillis();

    public void start(long start) {
        startTime = start;
    }

    public long stop() {
        return System.currentTimeMillis() - startTime;
    }

}
