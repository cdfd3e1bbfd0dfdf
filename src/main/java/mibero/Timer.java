/*
 * Measures wall-clock milliseconds since start(). Each elapsed getter saves its reading in
 * lastTime, which the last-time getters reuse, or take fresh while it is still zero.
 */
package mibero;

public class Timer {
    long startTime = 0;
    long lastTime = 0;    
    
    void start() {
        lastTime = 0;
        startTime = System.currentTimeMillis();
    }
    
    long getTimeElapsed() {
        lastTime = System.currentTimeMillis() - startTime;
        if (lastTime==0) lastTime=1; // never report zero elapsed time
        return lastTime;
    }
    
    int getTimeElapsedSec() {
        lastTime = System.currentTimeMillis() - startTime;
        if (lastTime==0) lastTime=1; // never report zero elapsed time
        // Rounds half to even: 1499 ms gives 1, 1500 ms gives 2, and 2500 ms also gives 2.
        return (int)Math.rint(lastTime/1000.0);
    }    
    
    long getLastTime() {
        if (lastTime==0) getTimeElapsed();
        return lastTime;
    }
    
    int getLastTimeInt() {        
        if (lastTime==0) getTimeElapsed();
        // Truncates instead of rounding: 1999 ms gives 1.
        return (int)(lastTime/1000);
    }    
    
}
